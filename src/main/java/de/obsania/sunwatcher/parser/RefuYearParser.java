/*
 * Reads a JSON array of time-stamped values with Gson into one measurement per usable entry, all
 * for the constructor's year. readSeries returns null for a null or empty array, or when no entry
 * is usable.
 */
package de.obsania.sunwatcher.parser;

import com.google.gson.Gson;

import de.obsania.sunwatcher.model.AppSettings;
import de.obsania.sunwatcher.model.Measurement;
import de.obsania.sunwatcher.model.MeasurementList;
import de.obsania.sunwatcher.model.refulog.RefuValue;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class RefuYearParser extends BaseProcessor<MeasurementList> {
	
	@Override
	MeasurementList parse(InputStream byteIn) { return readSeries(byteIn); }
	
	final AppSettings settings;
	final int year;
	
	public RefuYearParser(AppSettings settings, int year) {
		this.settings = settings;
		this.year = year;
	}

	MeasurementList readSeries(InputStream jsonIn) {
		MeasurementList store = null;
		
		Gson gson = new Gson();
		InputStreamReader inRead = new InputStreamReader(jsonIn);
		RefuValue[] jsonSeries = gson.fromJson(inRead, RefuValue[].class);
		
		if (jsonSeries != null && jsonSeries.length >= 1) {
			GregorianCalendar calendar = null;
			try {
				if ("GMT" != null && "GMT".trim().length() > 0) {
					 // Timestamps are read in GMT; if building that calendar throws, the
					 // default-zone calendar below is used instead.
					 TimeZone timeZone = TimeZone.getTimeZone("GMT");
					 calendar = new GregorianCalendar(timeZone);
				}
			} catch(Exception e) {
				calendar = null;
			}
			if (calendar == null) calendar = new GregorianCalendar();
			
			ArrayList<Measurement> list = new ArrayList<Measurement>();
			for (RefuValue item: jsonSeries) {
				// An entry is skipped when its timestamp or value is missing, or when its
				// timestamp does not parse as a long.
				if (item != null && item.getDateUnixFormat() != null && item.getValue() != null) {
					try {
						// unix seconds to milliseconds
						calendar.setTimeInMillis(Long.parseLong(item.getDateUnixFormat()) * 1000);
					} catch (Exception e) {
						continue;
					}
					Measurement report = new Measurement();
					report.inverter = 0;
					// The year comes from the constructor and only the month from the timestamp;
					// e.g. "1404172800" is 1 July 2014 00:00 GMT, so MONTH 6 becomes month 7, and
					// value 12.5 gives energy 12500.0.
					report.year = year;
					report.month = calendar.get(GregorianCalendar.MONTH) + 1;
					report.energy = item.getValue() * 1000.0;
					list.add(report);
				}
			}
			if (!list.isEmpty()) {
				store = new MeasurementList();
				store.measurements = list;
			}
		}
		return store;
	}

}
