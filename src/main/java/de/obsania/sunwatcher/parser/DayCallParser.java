/*
 * Converts a JSON day response into a single Series of energy points. The slot length is not
 * configured; secondsBetween derives it from the gap between the first two labels. Each labelled
 * value is then placed in its slot of a one-day array as valueC, scaled by 1000.
 */
package de.obsania.sunwatcher.parser;

import com.google.gson.Gson;
import de.obsania.sunwatcher.model.Series;
import de.obsania.sunwatcher.model.TimeSeriesPoint;
import de.obsania.sunwatcher.model.suntrol.day.Data;
import de.obsania.sunwatcher.model.suntrol.day.DayCall;
import de.obsania.sunwatcher.util.SettingsHelper;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.GregorianCalendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DayCallParser extends BaseProcessor<Series[]>{

	@Override
	Series[] parse(InputStream input) {
		return parseDays(input);
	}
	
	
	/**
	 * Matches labels like "9:05 AM": a one- or two-digit hour, two-digit minutes, a space, and a
	 * two-character marker for parseHourWithAmPm.
	 */
	static Pattern labelPattern = Pattern.compile("(\\d{1,2}):(\\d{2})[ ](.{2})");
	
	
	/**
	 * Returns the positive number of seconds from the first label to the second, or -1 when either
	 * is null or unmatched, gives a negative hour, or the gap is not positive. Example: "9:00 AM"
	 * and "9:15 AM" give 900.
	 */
	private int secondsBetween(Data first, Data second) {
		int result = -1;
		if ((first==null) || (first.getLabel()==null))
			return result;
		if ((second==null) || (second.getLabel()==null))
			return result;		
		Matcher m = labelPattern.matcher(first.getLabel());
		if (!m.matches()) return result;
		String timeA = m.group(1);
		String minA = m.group(2);
		String amPmA = m.group(3);
		int hourA = SettingsHelper.parseHourWithAmPm(timeA,amPmA);
		if (hourA<0) return result;
		int minuteA = Integer.parseInt(minA);
		
		m = labelPattern.matcher(second.getLabel());
		if (!m.matches()) return result;
		String timeB = m.group(1);
		String minB = m.group(2);
		String amPmB = m.group(3);
		int hourB = SettingsHelper.parseHourWithAmPm(timeB,amPmB);
		if (hourB<0) return result;
		int minuteB = Integer.parseInt(minB);
		
		// Both times are set on the same fixed date, so only the clock difference counts.
		GregorianCalendar calendarA = new GregorianCalendar(2013, 0, 1, hourA, minuteA);
		GregorianCalendar calendarB = new GregorianCalendar(2013, 0, 1, hourB, minuteB);
		result = (int) ((calendarB.getTimeInMillis()-calendarA.getTimeInMillis())/1000L);
		if (result<=0) return -1;
		return result;
	}
	
	
	Series[] parseDays(InputStream input) {
		Gson gson = new Gson();
		DayCall response = gson.fromJson(new InputStreamReader(input), DayCall.class);
		Series[] result;
		if ((response!=null) 
		&& (response.getData()!=null)
		&& (response.getData().size()>=2)) {
			Data first = response.getData().get(0);
			Data second = response.getData().get(1);
			// A -1 from secondsBetween, including a second label earlier than the first, yields
			// null.
			int timeSpan = secondsBetween(first, second);
			if (timeSpan<1) result = null;			
			else {
				// Example with a 900-second span: 96 slots a day and 4 an hour, so "2:30 PM", if
				// parseHourWithAmPm yields 14, lands at 56 + 1800/900 = 58.
				int daySize = (60*60*24) / timeSpan;
				int hourSize = (60*60) / timeSpan;
				
				TimeSeriesPoint[] points = new TimeSeriesPoint[daySize];			
				for (Data data : response.getData()) {
					// Entries with a null label or value, an unmatched label or a negative hour
					// are skipped; a repeated time overwrites the earlier point.
					if ((data==null) || (data.getLabel()==null) || (data.getValue()==null)) continue;
					Matcher m = labelPattern.matcher(data.getLabel());
					if (!m.matches()) continue;
					String time = m.group(1);
					String mm = m.group(2);
					String amPm = m.group(3);
					int hour = SettingsHelper.parseHourWithAmPm(time,amPm);
					if (hour<0) continue;
					int minute = Integer.parseInt(mm);
					int pos = (hour*hourSize) + ((minute*60)/timeSpan);
					if (pos>=daySize) continue;
					points[pos] = new TimeSeriesPoint();
					points[pos].valueC = data.getValue().doubleValue() * 1000.0d;
				}
				result = new Series[1];
				result[0] = new Series();
				result[0].points = points;	
			}
		} else result = null;
		return result;
	}
	
}
