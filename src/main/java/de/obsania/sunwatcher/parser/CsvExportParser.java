package de.obsania.sunwatcher.parser;

import de.obsania.sunwatcher.MyApp;
import de.obsania.sunwatcher.model.AppSettings;
import de.obsania.sunwatcher.model.Series;
import de.obsania.sunwatcher.model.TimeSeriesPoint;
import de.obsania.sunwatcher.util.SettingsHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CsvExportParser extends BaseProcessor<Series[]> {

	public CsvExportParser(AppSettings settings) {
		super();		
		this.settings = settings;
	}
	
	/**
	 * refreshRate is the slot length in seconds and must be positive.
	 */
	final AppSettings settings;
	
	
	@Override
	Series[] parse(InputStream input) 
	throws IOException
	{
		return parseExport(input);
	}
	
	/**
	 * Hour and minute follow a two-two-four digit date and exactly one space; the dots match any
	 * character.
	 */
	static Pattern timestampPattern = Pattern.compile("\\d{2}.\\d{2}.\\d{4}[ ](\\d{2}):(\\d{2})(:\\d)?.*");
	/**
	 * Fallback for rows that begin with the time alone.
	 */
	static Pattern timePattern = Pattern.compile("(\\d{2}):(\\d{2})(:\\d)?.*"); 
	static Pattern exportPattern = Pattern.compile(".*CSV-Export.*");
	
	
	Series[] parseExport(InputStream input) 
	throws IOException
	{				
		// Up to 512 available bytes go to the charset detector; a null result falls back to the
		// platform default charset.
		int bufferSize = input.available();		
		if (bufferSize>512) bufferSize = 512;
		Charset charset = MyApp.charsetDetector.detectCharset(input, bufferSize);
		BufferedReader reader;			
		if ((charset==null) || a.a.a.a.e.a().equals(charset))
			reader = new BufferedReader(new InputStreamReader(input));
		else 
			reader = new BufferedReader(new InputStreamReader(input, charset));
		
		int daySize = (60*60*24) / settings.refreshRate;
		int hourSize = (60*60) / settings.refreshRate;
				
		SortedMap<Integer, Series> series = new TreeMap<Integer, Series>();		
		// parse the CSV file
		int rowNum = 0;				
		String text_kennungen = null;
		String text_identifikation = null;
		String text_beschreibung = null;
		String text_einheit = null;
		List<ExportColumn> columns = null;
		ArrayList<String> rowData = new ArrayList<String>();				
		
		String row;
		while (true) {
			row = reader.readLine();
			if (row != null) {
				row = row.trim();
				rowNum ++;												
				Matcher m;											
				// Any file whose first line lacks "CSV-Export" is rejected at once with null.
				if ((rowNum==1) && !(exportPattern.matcher(row).matches())) {
					return null;
				}
				// rows 3 to 6 hold the headers
				if (rowNum<3) continue;
				if (rowNum==3) {					
					text_kennungen = row;
					continue;
				}
				else if (rowNum==4) {					
					text_identifikation = row;
					continue;
				}
				else if (rowNum==5) {
					text_beschreibung = row;
					continue;
				}
				else if (rowNum==6) {
					text_einheit = row;
					continue;
				}												
				// Lines matching neither pattern are ignored.
				m = timestampPattern.matcher(row);
				if (!m.matches()) {
					m = timePattern.matcher(row);
					if (!m.matches()) continue;
				}
				// parse row
				List<String> rowValues = SettingsHelper.splitKeepingEmpty(row, ";");
				int size = rowValues.size();				
				// read the time of the row
				int hour = 0, minute=0;
				// An AM/PM marker anywhere in the first field switches to 12-hour parsing through
				// parseHourWithAmPm.
				String token = rowValues.get(0).toUpperCase();					
				String ampm = null;
				if (token.contains("AM")) ampm = "AM";
				else if (token.contains("PM")) ampm = "PM";
				if (ampm!=null) {
					try {
						String time = m.group(1);							
						String mm = m.group(2);
						hour = SettingsHelper.parseHourWithAmPm(time,ampm);
						minute = Integer.parseInt(mm);
					} catch (Exception e) {
						continue;
					}
				} else {
					try {
						String time = m.group(1);							
						String mm = m.group(2);
						hour = Integer.parseInt(time);
						minute = Integer.parseInt(mm);
					} catch (NumberFormatException e) {
						continue;
					} 
				}
				// A negative hour from parseHourWithAmPm drops the row.
				if (hour<0) continue;
				if (minute<0) continue;
				// get the headers
				if (columns==null) {					
					if ((text_kennungen==null) || (text_kennungen.trim().length()<1)
					|| (text_identifikation==null) || (text_identifikation.trim().length()<1)
					|| (text_beschreibung==null) || (text_beschreibung.trim().length()<1)
					|| (text_einheit==null) || (text_einheit.trim().length()<1)) 
						return null;
					List<String> kennungen = SettingsHelper.splitKeepingEmpty(text_kennungen, ";");						 
					List<String> identifikationen = SettingsHelper.splitKeepingEmpty(text_identifikation, ";");
					List<String> beschreibungen = SettingsHelper.splitKeepingEmpty(text_beschreibung, ";");
					List<String> einheiten = SettingsHelper.splitKeepingEmpty(text_einheit, ";");
					int size2 = kennungen.size();
					if (size2!=identifikationen.size()) return null;
					if (size2!=beschreibungen.size()) return null;
					if (size2!=einheiten.size()) return null;
					// collect the "E-Total" columns in kWh
					columns = new ArrayList<ExportColumn>();
					// A column qualifies when its line-6 unit is kWh, its line-5 entry is
					// "E-Total" in any case and its line-4 entry is non-blank; that line-4 entry
					// becomes the label.
					for (int i=0; i<size2; i++) {
						String einheit_i = einheiten.get(i);
						if ((einheit_i==null) || !einheit_i.equalsIgnoreCase("kWh"))
							continue;
						String beschreibung_i = beschreibungen.get(i);
						if ((beschreibung_i==null) || !beschreibung_i.equalsIgnoreCase("E-Total")) 
							continue;
						String kennungen_i = identifikationen.get(i);
						if ((kennungen_i==null) || (kennungen_i.trim().length() < 1)) 
							continue;
						ExportColumn c = new ExportColumn();
						c.label = kennungen_i;
						c.column = i;		
						columns.add(c);
					}
				}				
				// slot of the timestamp within the day
				int pos = (hour*hourSize) + (((minute*60)/settings.refreshRate));
				if (pos>=daySize) continue;
				
				// store the day values												
				int index = 0;
				// One Series per selected column, keyed by position and created lazily with all
				// daySize slots null.
				for (ExportColumn col : columns) {
					Series singleseries = series.get(index);													
					if (singleseries==null) {
						// create a new array of points
						TimeSeriesPoint[] values = new TimeSeriesPoint[daySize];
						singleseries = new Series();
						singleseries.points = values;
						series.put(index, singleseries);
					}					
					// -1 marks a missing or unparsable value and leaves the slot untouched; "3,25"
					// becomes 3250.0 once the comma is turned into a dot.
					double val = -1;
					TimeSeriesPoint[] values = singleseries.points; 
					if (size>col.column) {
						try {
							String value = rowValues.get(col.column);
							value = value.replace(',', '.');
							val = 1000.0 * Double.parseDouble(value);
						} catch (Exception e) {}
					}
					if (val > -1) {
						values[pos] = new TimeSeriesPoint();
						values[pos].valueB = val;
					}							
					index++;
				}				
			} else break;
		}
		// Null when no row produced a series, for instance when no column qualified.
		if ((series==null) || (series.isEmpty())) return null;
		else return series.values().toArray(new Series[series.size()]);
	}
}
