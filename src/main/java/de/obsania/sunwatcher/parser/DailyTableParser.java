/*
 * Builds one per-inverter time series for a single day from lines that carry a quoted,
 * pipe-separated record. Each record starts with a timestamp whose first two characters must equal
 * the chosen day; the remaining tokens are one semicolon-separated column group per inverter.
 * Inverter settings come from the plant store or are defaulted and are cached per column index.
 * Each accepted sample lands in a fixed slot derived from the station's refresh rate.
 */
package de.obsania.sunwatcher.parser;

import de.obsania.sunwatcher.MyApp;
import de.obsania.sunwatcher.model.AppSettings;
import de.obsania.sunwatcher.model.Series;
import de.obsania.sunwatcher.model.InverterEntry;
import de.obsania.sunwatcher.model.TimeSeriesPoint;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.SortedMap;
import java.util.StringTokenizer;
import java.util.TreeMap;

public class DailyTableParser extends BaseProcessor<Series[]> {
	
	@Override
	Series[] parse(InputStream txtIn) throws IOException { return readSlots(txtIn); }
	
	final AppSettings station;
	final int dayOfMonth;
	final int defaultStatusLevel;
	final String prefix;
	
	/**
	 * The two-argument form passes -1 as the status level for inverters that the plant store does
	 * not know.
	 */
	public DailyTableParser(AppSettings station, int dayOfMonth) {
		this(station, dayOfMonth, -1);
	}
	
	public DailyTableParser(AppSettings station, int dayOfMonth, int defaultStatusLevel) {
		this.station = station;
		this.dayOfMonth = dayOfMonth;
		// The day is matched as a two-digit prefix, so 7 becomes "07".
		this.prefix = String.format("%02d", dayOfMonth);
		this.defaultStatusLevel = defaultStatusLevel;
	}

	Series[] readSlots(InputStream txtIn) throws IOException {
		Series[] store = null;
		
		BufferedReader txtRead = new BufferedReader(new InputStreamReader(txtIn));
		// With a refresh rate of 300 seconds this gives 288 slots per day and 12 slots per hour.
		int slotCount = 86400 / station.refreshRate;
		int hourDiv = 3600 / station.refreshRate;
		
		SortedMap<Integer, Series> table = new TreeMap<Integer, Series>();
		Map<Integer, InverterEntry> keyMap = new HashMap<Integer, InverterEntry>();
		
		String str;
		while ((str = txtRead.readLine()) != null) {
			str = str.trim();
			
			int idxQuote1 = str.indexOf('"');
			if (idxQuote1 < 0) continue;
			
			int idxQuote2 = str.lastIndexOf('"');
			if (idxQuote2 < 0 || idxQuote2 <= idxQuote1) continue;
			
			String valueStr = str.substring(idxQuote1+1, idxQuote2).trim();
			
			if (valueStr == null) continue;
			
			StringTokenizer tokens = new StringTokenizer(valueStr, "|");
			
			if (!tokens.hasMoreTokens()) continue;
			String timeStr = new String(tokens.nextToken());
			
			// The timestamp is read as "dd.mm.yy hh:mm…": hour at positions 9–10 and minute at
			// 12–13, so at least 15 characters are required.
			if (timeStr.length() < 15 || !timeStr.startsWith(prefix)) continue;
			int hour = Integer.parseInt(timeStr.substring(9, 11));
			int min = Integer.parseInt(timeStr.substring(12, 14));
			
			int idx = 0;
			while (tokens.hasMoreTokens()) {
				String str1 = tokens.nextToken();
				
				// Each column index is looked up in the plant store only once per call; later
				// lines reuse the cached entry.
				InverterEntry key = keyMap.get(idx);
				if (key == null) {
					key = MyApp.plantStore.getInverter(station.id, idx);
					if (key == null) {
						key = new InverterEntry();
						key.plantId = station.id;
						key.index = idx;
						key.rank = 1;
						key.statusLevel = defaultStatusLevel;
					}
					keyMap.put(idx, key);
				}
				
				// Skipped columns still advance idx, so later tokens stay aligned with their
				// inverter index.
				if (!key.isOk() || key.rank <= 0) {
					idx++;
					continue;
				}
				
				Series series = table.get(idx);
				if (series == null) {
					series = new Series();
					series.points = new TimeSeriesPoint[slotCount];
					table.put(idx, series);
				}

				TimeSeriesPoint[] array = series.points;
				
				StringTokenizer tokens1 = new StringTokenizer(str1, ";");
				double value0 = 0.0;
				if (tokens1.hasMoreElements()) value0 = Double.parseDouble(tokens1.nextToken());
				// skip the columns before the one selected by the key's rank
				for (int subRank = 0; subRank < key.rank; subRank++) {
					if (tokens1.hasMoreElements()) tokens1.nextToken();
				}
				// With rank 1, "a;b;c" yields value0 = a and value1 = c, because one field after
				// the first is skipped.
				if (tokens1.hasMoreElements()) {
					double value1 = Double.parseDouble(tokens1.nextToken());
					
					// At 300 s, 13:45 maps to 13·12 + 45·60/300 = 156 + 9 = slot 165; a later
					// sample at the same slot replaces the earlier one.
					int slot = hour * hourDiv + min * 60 / station.refreshRate;
					if (slot < slotCount) {
						TimeSeriesPoint data = new TimeSeriesPoint();
						data.valueB = value1;
						data.valueC = value0;
						array[slot] = data;
					}
				}
				
				idx++;
			}
		}
		
		// The series are returned in ascending inverter index, with skipped inverters left out. If
		// no line matched, the method returns null.
		if (table != null && !table.isEmpty()) {
			store = table.values().toArray(new Series[table.size()]);
		}
		
		return store;
	}
}
