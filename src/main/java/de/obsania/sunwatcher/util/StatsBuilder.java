package de.obsania.sunwatcher.util;

import android.content.Context;

import de.obsania.sunwatcher.MyApp;
import de.obsania.sunwatcher.model.PlantRecord;
import de.obsania.sunwatcher.model.AppSettings;
import de.obsania.sunwatcher.model.ArchiveRecord;
import de.obsania.sunwatcher.model.DayRecord;
import de.obsania.sunwatcher.model.EnergySeries;
import de.obsania.sunwatcher.model.YearSeries;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Turns stored plant data into the display structures for the year chart and the year, month and
 * day views, including projections and formatted texts.
 */
public class StatsBuilder {

	public static final DecimalFormat INTEGER_FORMAT = new DecimalFormat("###,###,##0");
	
	public static final DecimalFormat ONE_DECIMAL_FORMAT = new DecimalFormat("###,###,##0.0");
	
	public static final DecimalFormat TWO_DECIMAL_FORMAT = new DecimalFormat("###,###,##0.00");
	
	private final Context context;

	
    /**
     *  Creates a new {@link StatsBuilder} inside the specified {@link Context}.
     *  
     *  @param context The underlying {@link Context}
     */
    public StatsBuilder(Context context) {
    	
    	this.context = context;
    }

    
    public void clear() {

    }
	
	
    /**
     * Builds a structure for yearly chart value view. 
     * 
     * @param appSettings The {@link AppSettings} with the underlying data
     * 
     * @return The {@link YearSeries}
     */	
	public YearSeries buildChartData(AppSettings appSettings) {
		
		YearSeries year = new YearSeries();
		PlantStore plantStore = MyApp.plantStore;
		
		year.title = "";
		int thisYear = new GregorianCalendar().get(Calendar.YEAR);
		year.currentYear = thisYear;
		year.summary = buildYearSummary(appSettings, thisYear);
		
		Map<Integer, double[]> chartData = new LinkedHashMap<Integer, double[]>();

		int maxMonths = 0;
		// Years without data (null from sumMonthlyValues) are skipped. The LinkedHashMap keeps the
		// ascending year order, so column order follows the year order.
		for (int i=2000; i<= thisYear; i++) {
			// get all monthly values
			double[] monthlyValues = plantStore.sumMonthlyValues(appSettings, i);
			if (monthlyValues != null) {
				chartData.put(i, monthlyValues);
				if (monthlyValues.length > maxMonths) {
					maxMonths = monthlyValues.length;
				}
			}
		}
		
		// reorganize data
		year.matrix = new double[maxMonths][chartData.size()];
		year.years = new Integer[chartData.size()];
		int column = 0;
		int row = 0;
		for (Map.Entry<Integer, double[]> mapEntry : chartData.entrySet()) {
			
			year.years[column] = mapEntry.getKey();
			
			double[] vals = mapEntry.getValue();
			for (row=0; row < maxMonths; row++) {
				if (vals != null && vals.length > row) {
					year.matrix[row][column] = vals[row];
				}
			}
			
			column ++;
		}
		
		// compute totals
		computeTotals(year, appSettings);
		
		// These are reset after computeTotals. Together with the zero scale factor below, this
		// hides both the daily and the monthly columns of the formatted texts.
		year.projectedEnergy = 0;
		year.expectedEnergy = 0; 
		fillDerivedValues(year, appSettings, 0, 0);
		
		return year;
	}	

	
    /**
     * Builds a summary structure for yearly value view. 
     * 
     * @param appSettings The {@link AppSettings} with the underlying data
     * 
     * @return The {@link EnergySeries}
     */	
	public EnergySeries buildYearSummary(AppSettings appSettings, int year) {
		
		EnergySeries yearSummary = new EnergySeries();
		PlantStore plantStore = MyApp.plantStore;

		yearSummary.title = "" + year;

		yearSummary.matrix = plantStore.loadDailyData(appSettings, year);
		computeTotals(yearSummary, appSettings);
		
		// Maximum possible total
		yearSummary.expectedEnergy = appSettings.expectedYield * appSettings.peakPower;
		
		// if possible: candidate values for monthly extrapolation
		if (appSettings.expectedYield > 0 && appSettings.monthValues != null) {
			yearSummary.values = new double[12];
			for (int i=0; i<12; i++) {
				if (appSettings.monthValues[i] > 0) {
					yearSummary.values[i] = yearSummary.expectedEnergy * appSettings.monthValues[i] / 100;
				}
			}
		}
		
		// determine future data from calendar date
		GregorianCalendar now = new GregorianCalendar();
		int thisYear = now.get(Calendar.YEAR);
		int thisMonth = now.get(Calendar.MONTH);
		
		// Only the running year is projected. Other years keep whatever projectedEnergy computeTotals
		// left.
		if (year == thisYear) {
			
			// option: extrapolate current month
			if (appSettings.expectedYield > 0 && appSettings.monthValues != null) {
				// The current month will be extrapolated!
				yearSummary.projectedEnergy = 0;
				for (int month=0; month < 12; month ++) {
					// Calendar.MONTH is 0-based, so month and thisMonth compare directly. Past
					// months sum that column over every row of matrix.
					if (month < thisMonth) {
						// take calculated value
						if (yearSummary.matrix != null && yearSummary.matrix.length > 0) {
							for (double[] onedAr : yearSummary.matrix) {
								if (onedAr.length > month) {
									yearSummary.projectedEnergy = yearSummary.projectedEnergy + onedAr[month];
								}
							}
						} 
					} else if (month == thisMonth) {
						// extrapolate current month
						ArchiveRecord currentMonthTotal = buildMonthSummary(appSettings, year, thisMonth);
						// total keeps the projected current month separately from the year sum.
						yearSummary.total = currentMonthTotal.projectedEnergy;
						yearSummary.projectedEnergy = yearSummary.projectedEnergy + currentMonthTotal.projectedEnergy;
					} else {
						// take model value
						if (yearSummary.values != null && yearSummary.values.length > month) {
							yearSummary.projectedEnergy = yearSummary.projectedEnergy + yearSummary.values[month];
						}
					}
				}
			}
			// else: projectedEnergy will not be extrapolated
		}
		
		// prepare visual
		fillDerivedValues(yearSummary, appSettings, 1, 12);
		
		return yearSummary;
	}
	
	
    /**
     * Builds a summary structure for monthly value view. 
     * 
     * @param appSettings The {@link AppSettings} with the underlying data
     * 
     * @return The {@link ArchiveRecord}
     */	
	public ArchiveRecord buildMonthSummary(AppSettings appSettings,
			int year, int month) {
		ArchiveRecord monthSummary = new ArchiveRecord();
		
		PlantStore plantStore = MyApp.plantStore;
		// Calendar months are 0-based, so one is added for display.
		monthSummary.title = String.format("%04d - %02d", year, month + 1);
		
		monthSummary.matrix = plantStore.loadMonthData(appSettings, year, month);
		computeTotals (monthSummary, appSettings);
		
		double monthScaleFactor = 0;
		// if possible: compute maximum possible total for the month
		if (appSettings.monthValues != null && appSettings.monthValues[month] > 0) {
			monthScaleFactor = appSettings.monthValues[month] / 100;
			// Only set when the month has a positive share. Otherwise expectedEnergy and the scale
			// factor stay 0, and the daily texts are hidden.
			monthSummary.expectedEnergy = appSettings.expectedYield * appSettings.peakPower * monthScaleFactor;
		}
		
		GregorianCalendar now = new GregorianCalendar();
		int thisYear = now.get(Calendar.YEAR);
		int thisMonth = now.get(Calendar.MONTH);
		int thisDay = now.get(Calendar.DAY_OF_MONTH);
		int daysInMonth = now.getActualMaximum(Calendar.DAY_OF_MONTH);
			
		if (year == thisYear && month == thisMonth) {
			// today!
			if (appSettings.expectedYield > 0 && monthScaleFactor > 0) {
				
				// On the last day of the month nothing remains to project, so the measured sum is
				// the total.
				if (thisDay >= daysInMonth) {
					monthSummary.projectedEnergy = monthSummary.energy;
				} else {
					// scaled current value, do a linear projection
					double extrapolation = appSettings.expectedYield * monthScaleFactor * appSettings.peakPower / daysInMonth;
					double futureValues = (daysInMonth - thisDay) * extrapolation; 
					monthSummary.projectedEnergy = monthSummary.energy + futureValues;
				}
			} // else energyTotal will not be extrapolated
		}
		
		// set expected values
		fillDerivedValues(monthSummary, appSettings, monthScaleFactor, daysInMonth);
		
		return monthSummary;
	}
	
    /**
     * Builds a summary structure for daily value view. 
     * 
     * @param appSettings The {@link AppSettings} with the underlying data
     * 
     * @return The {@link DayRecord}
     */	
	public DayRecord buildDaySummary(AppSettings appSettings,
			int year, int month, int day) {
		DayRecord daySummary = new DayRecord();
		
		PlantStore plantStore = MyApp.plantStore;
		
		daySummary.title = String.format("%04d - %02d - %02d", year, month + 1, day);
		
		daySummary.matrix = plantStore.loadDayData(appSettings, year, month, day);
		// This is set before computeTotals so that its fallback to the summed samples does not
		// replace a positive stored day total.
		daySummary.energy = plantStore.sumDayValues(appSettings, year, month, day);
		
		// When only an aggregated total exists, a flat profile is generated so the chart has
		// something to draw.
		if (daySummary.energy > 0 && isEmpty(daySummary.matrix)) {
			// generate values to have a representation in the chart
			daySummary.matrix = buildHourlyProfile(appSettings, daySummary.energy);
		}
		
		computeTotals(daySummary, appSettings);
		double dayScaleFactor = 0;
		GregorianCalendar daysThisMonth = new GregorianCalendar(year, month, day);
		int daysInMonth = daysThisMonth.getActualMaximum(Calendar.DAY_OF_MONTH);
		
		if (appSettings.monthValues != null && appSettings.monthValues[month] > 0) {
			// The month share is spread evenly over the days of the requested month, not the
			// current month.
			dayScaleFactor = appSettings.monthValues[month] / 100 / daysInMonth;
			daySummary.expectedEnergy = appSettings.expectedYield * appSettings.peakPower * dayScaleFactor;
		}
		// A day has no projected total, so the monthly texts are hidden.
		daySummary.projectedEnergy = 0;
		
		// "day" selects two decimals for the charge and fee texts.
		formatValues(daySummary, appSettings, dayScaleFactor, daysInMonth, "day");
		
		return daySummary;
	}	

	
    /**
     * Prepares a {@link PlantRecord} for visual

     * @param stats The {@link PlantRecord} to be prepared
     * 
     * @param appSettings The {@link AppSettings} with the underlying data
     */
	private void computeTotals(PlantRecord stats,
			AppSettings appSettings) {
		
		// Without data the record is left untouched. Rows are matrix.length and columns are
		// the length of row 0; every row must have at least that many entries.
		if (stats == null || 
			stats.matrix == null ||
			stats.matrix.length < 1 ||
			stats.matrix[0] == null) {
			
			return;
		}
		int rowCount = stats.matrix.length;
		int columnCount = stats.matrix[0].length;
		stats.rowCount = rowCount;
		stats.columnCount = columnCount;
		
		stats.columnSums = new double[columnCount];
		stats.sum = 0;
		stats.peakColumnSum = 0;
		stats.peakColumn = -1;
		
		// per-row data
		stats.rowSums = new double[rowCount];
		stats.rowPeaks = new double[rowCount];
		stats.rowPeakColumns = new int[rowCount];
		stats.rowPercents = new int[rowCount];
		
		for (int j=0; j<rowCount; j++) {
			stats.rowSums[j] = 0;
			stats.rowPeaks[j] = 0;
			stats.rowPeakColumns[j] = -1;
			stats.rowPercents[j] = 0;
		}
		
		double sum = 0;
		for (int i=0; i<rowCount; i++) {
			for (int j=0; j<columnCount; j++) {
				
				double value = stats.matrix[i][j];
				
				sum += value;
	    		
	    		stats.columnSums[j] += value;
	    		stats.sum += value;
	    		
	    		// peakColumnSum ends as the largest column sum and peakColumn as its column. The value
	    		// stays -1 when no column sum is positive.
	    		if (stats.peakColumnSum < stats.columnSums[j]) {
	    			stats.peakColumnSum = stats.columnSums[j];
	    			stats.peakColumn = j;
	    		}
	    		
	    		stats.rowSums[i] += value;
	    		// The strict comparison keeps the first column holding the row maximum. rowPeakColumns
	    		// stays -1 for a row without a positive value.
	    		if (stats.rowPeaks[i] < value) {
	            	stats.rowPeaks[i] = value;
	            	stats.rowPeakColumns[i] = j;
	    		}
			}
		}
		// A positive energy set earlier, such as a stored day total, is kept.
		if (stats.energy <= 0) {
			// fall back to the sum of all values
			stats.energy = sum; 
		}
		// Guarding against a zero sum avoids dividing by zero. Example: a row sum of 30 out of 120
		// gives rowPercents 25 (percent); otherwise rowPercents stays 0.
		if (sum > 0) {
	    	for (int i=0;i<rowCount; i++) {
	    		stats.rowPercents[i] = (int)(Math.round((stats.rowSums[i] * 100 / sum)));
	    	}
		}
	}
	
	
    /**
     * Generates the hourly yield for a day for which there is only aggregated total data 
     * available.
     * 
     * @param appSettings The {@link AppSettings} which provides the refresh rate
     * @param energy The total deliverable energy to be allocated to the time slots for which
     * 		sunlight will hit the panels
     */
	private double[][] buildHourlyProfile(AppSettings appSettings, double energy) {
		
		// refreshRate below 1 would divide by zero in the slot arithmetic below.
		if (appSettings == null || appSettings.refreshRate < 1 || energy <= 0) {
			return null;
		}

		// Slot counts use integer division. Example: refreshRate 300 gives 204 slots, filled from
		// slot 36 up to, but not including, slot 168.
		double[][] retval = new double[1][(57600 + 21600)/ appSettings.refreshRate- (18000 / appSettings.refreshRate)];
		
		final int startTime = 28800 / appSettings.refreshRate - (18000 / appSettings.refreshRate);	// 8:00 am
		final int endTime = 68400 / appSettings.refreshRate - (18000 / appSettings.refreshRate);		// 7:00 pm
		// With refreshRate 300, each filled slot gets energy / 132 * 12.
		final double constantVal = energy / (endTime - startTime) * (3600 / appSettings.refreshRate);
		
		for (int i=startTime; i < endTime; i ++) {
			retval[0][i] = constantVal;
		}
		
		return retval;
	}


    /**
     * Checks whether the data array contains fundamentally only zeroes.
     *  
     * @param data The array to be checked
     * @return true if array contains zeroes only, else false 
     */
	private boolean isEmpty(double[][] data) {
		
		boolean retval = true;
		// Only the first row's length is checked. Negative values count as empty, just like
		// zeroes.
		if (data == null || data.length < 1 || data[0].length < 1) {
			return retval;
		}
		int rowCount = data.length;
		int columnCount = data[0].length;

		for (int i = 0; i < rowCount; i++) {
			for (int j = 0; j < columnCount; j++) {
				if (data[i][j] > 0) {
					retval = false;
					// This break leaves only the inner loop, so the scan still finishes the outer
					// rows.
					break;
				}
			}
		}
		
		return retval;
	}
	
	
	private void fillDerivedValues(PlantRecord chartData, AppSettings appSettings, double dayScaleFactor, int daysInMonth) {
		
		formatValues(chartData, appSettings, dayScaleFactor, daysInMonth, "");
	}

	private void formatValues(PlantRecord chartData,
			AppSettings appSettings, double dayScaleFactor, int daysInMonth,
			String format) {
		
		double maximumEnergyWh = 0;
		double maximumCurrentA = 0;
		double percentage = 0;
		
		double maximumEnergyKWh = 0;
		double maximumIncomeRatio = 0;
		
		chartData.showExpected = false;
		// Example: expectedYield 5000, scale 0.1 and peakPower 1 give 500 as the maximum, 0.5 in kWh,
		// and 100 as the percentage base.
		if (appSettings.expectedYield > 0 && dayScaleFactor > 0) {
			chartData.showExpected = true;
			maximumEnergyWh = appSettings.expectedYield * dayScaleFactor ;
			maximumCurrentA = maximumEnergyWh * appSettings.peakPower;
			maximumEnergyKWh = maximumCurrentA / 1000;
			maximumIncomeRatio = appSettings.feedInTariff > 0 ? maximumCurrentA * appSettings.feedInTariff / 100000 : 0; 
		}
		
		double totalW = 0;
		double totalE = 0;
		double peakEnergyKWh = 0;
		double peakCurrent = 0;
		double peakIncomeRatio = 0;
		
		if (chartData.energy > 0) {
			totalW = chartData.energy;
			peakEnergyKWh = totalW / 1000;
			// A peakPower of 0 or less yields 0 instead of a division by zero.
			peakCurrent = appSettings.peakPower <=0 ? 0 : totalW / appSettings.peakPower;
			peakIncomeRatio = appSettings.feedInTariff > 0 ? totalW * appSettings.feedInTariff / 100000 : 0;
			
			percentage = maximumCurrentA > 0 ? 100 * totalW / maximumCurrentA : 0; 
		}
		
		double totalMonthlyEnergyKWh = 0;
		double totalMonthlyEnergyA = 0;
		double totalMonthlyEnergyE = 0;
		
		chartData.showProjected = false;
		if (chartData.projectedEnergy > 0) {
			chartData.showProjected = true;
			totalMonthlyEnergyKWh = chartData.projectedEnergy / 1000;
			totalMonthlyEnergyA = appSettings.peakPower <=0 ? 0 : chartData.projectedEnergy / appSettings.peakPower;
			totalMonthlyEnergyE = appSettings.feedInTariff > 0 ? chartData.projectedEnergy * appSettings.feedInTariff / 100000 : 0;
			
			totalE = maximumCurrentA > 0 ? 100 * chartData.projectedEnergy / maximumCurrentA : 0;
		}

		// strike energy [kWh]
		boolean smallEnergy = false;
		// The decimal places are decided by the peak value alone. All three texts of a group share
		// one format.
		if (peakEnergyKWh < 200) {
			smallEnergy = true;
			if (chartData.showExpected && maximumEnergyKWh < 200) {
				smallEnergy = true;
			}
			if (chartData.showProjected && totalMonthlyEnergyKWh < 200) {
				smallEnergy = true;
			}
		}
		
		if (smallEnergy) {
			
			chartData.statusText = ONE_DECIMAL_FORMAT.format(peakEnergyKWh);
			chartData.warningText = ONE_DECIMAL_FORMAT.format(maximumEnergyKWh);
			chartData.zoneText = ONE_DECIMAL_FORMAT.format(totalMonthlyEnergyKWh);

		} else {
			
			chartData.statusText = INTEGER_FORMAT.format(peakEnergyKWh);
			chartData.warningText = INTEGER_FORMAT.format(maximumEnergyKWh);
			chartData.zoneText = INTEGER_FORMAT.format(totalMonthlyEnergyKWh);
		}
		
		// strike charge [Ah]
		boolean smallCharge = false;
		if (peakCurrent < 200) {
			smallCharge = true;
			if (chartData.showExpected && maximumEnergyWh < 200) {
				smallCharge = true;
			}
			if (chartData.showProjected && totalMonthlyEnergyA < 200) {
				smallCharge = true;
			}
		}
		
		if (smallCharge) {
			
			if ("day".equals(format)) {
				chartData.timeText = TWO_DECIMAL_FORMAT.format(peakCurrent);
				chartData.extraText = TWO_DECIMAL_FORMAT.format(maximumEnergyWh);
				chartData.location = TWO_DECIMAL_FORMAT.format(totalMonthlyEnergyA);
				
			} else { 
				
				chartData.timeText = ONE_DECIMAL_FORMAT.format(peakCurrent);
				chartData.extraText = ONE_DECIMAL_FORMAT.format(maximumEnergyWh);
				chartData.location = ONE_DECIMAL_FORMAT.format(totalMonthlyEnergyA);
			}
			
		} else {
			chartData.timeText = INTEGER_FORMAT.format(peakCurrent);
			chartData.extraText = INTEGER_FORMAT.format(maximumEnergyWh);
			chartData.location = INTEGER_FORMAT.format(totalMonthlyEnergyA);
		}
		
		// strike fee [Euros]
		boolean smallFee = false;
		if (peakIncomeRatio < 200) {
			smallFee = true;
			if (chartData.showExpected && maximumIncomeRatio < 200) {
				smallFee = true;
			}
			if (chartData.showProjected && totalMonthlyEnergyE < 200) {
				smallFee = true;
			}
		}
		
		if (smallFee) {
			
			if ("day".equals(format)) {
				chartData.unitText = TWO_DECIMAL_FORMAT.format(peakIncomeRatio);
				chartData.yearText = TWO_DECIMAL_FORMAT.format(maximumIncomeRatio);
				chartData.serialNumber = TWO_DECIMAL_FORMAT.format(totalMonthlyEnergyE);
			} else {
				chartData.unitText = ONE_DECIMAL_FORMAT.format(peakIncomeRatio);
				chartData.yearText = ONE_DECIMAL_FORMAT.format(maximumIncomeRatio);
				chartData.serialNumber = ONE_DECIMAL_FORMAT.format(totalMonthlyEnergyE);
			}
			
		} else {
			
			chartData.unitText = INTEGER_FORMAT.format(peakIncomeRatio);
			chartData.yearText = INTEGER_FORMAT.format(maximumIncomeRatio);
			chartData.serialNumber = INTEGER_FORMAT.format(totalMonthlyEnergyE);
		}
		
		// strike efficiency [%]
		boolean smallEfficiency = false;
		if (percentage < 200) {
			smallEfficiency = true;
			if (chartData.showProjected && totalE < 200) {
				smallEfficiency = true;
			}
		}
		
		if (smallEfficiency) {
			
			chartData.versionText = ONE_DECIMAL_FORMAT.format(percentage);
			chartData.projectedPercentText = ONE_DECIMAL_FORMAT.format(totalE);
			
		} else {
			
			chartData.versionText = INTEGER_FORMAT.format(percentage);
			chartData.projectedPercentText = INTEGER_FORMAT.format(totalE);
		}

	}
}
