/*
 * Converts a JSON month response into one ValueSeries of daily records for the year and month
 * given to the constructor. Each entry's label is read as a day number, and its value, scaled by
 * 1000, becomes the record's maxValue. Null is returned when the data is empty or no entry
 * qualifies.
 */
package de.obsania.sunwatcher.parser;

import com.google.gson.Gson;
import de.obsania.sunwatcher.model.ValueRecord;
import de.obsania.sunwatcher.model.ValueSeries;
import de.obsania.sunwatcher.model.suntrol.month.Data;
import de.obsania.sunwatcher.model.suntrol.month.MonthCall;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class MonthCallParser extends BaseProcessor<ValueSeries[]> {
	
	public MonthCallParser(int year, int month) {
		super();
		this.year = year;
		this.month = month;
	}
	
	final int year;
	/**
	 * Records get month+1, so a month of 0 yields record.month 1.
	 */
	final int month;
	
	
	@Override
	ValueSeries[] parse(InputStream input) {
		return parseMonths(input);
	}
	

	ValueSeries[] parseMonths(InputStream input) {
		Gson gson = new Gson();
		MonthCall response = gson.fromJson(new InputStreamReader(input), MonthCall.class);
		ValueSeries[] result;
		if ((response!=null) 
		&& (response.getData()!=null)
		&& (!response.getData().isEmpty())) {
			ArrayList<ValueRecord> days = new ArrayList<ValueRecord>();
			for (Data d : response.getData()) {
				if ((d==null) || (d.getLabel()==null) || (d.getValue()==null))
					continue;
				int day = -1;
				try {
					day = Integer.parseInt(d.getLabel());
				} catch (Exception e) {}
				// Labels that are not integers, or are below 1, are dropped.
				if (day<1)
					continue;
				ValueRecord record = new ValueRecord();
				record.year = year;
				record.month = month+1;
				record.day = day;
				// Example: a value of 23.4 becomes maxValue 23400.0.
				record.maxValue = d.getValue().doubleValue() * 1000.0d;
				days.add(record);
			}
			if (days.isEmpty())
				result = null;				
			else {
				result = new ValueSeries[1];
				result[0] = new ValueSeries();
				result[0].records = days.toArray(new ValueRecord[days.size()]);				
			}			
		} else result = null;
		return result;
	}

}
