/*
 * Collects per-inverter records for one year from "tag=value" lines whose value is a
 * pipe-separated record. The record starts with a dd.mm.yy date; each further token is one
 * inverter column, and its first semicolon field becomes that record's maxValue. Lines from later
 * years are skipped, and reading stops at the first line from an earlier year, so the input must
 * run newest year first. The result holds one ValueSeries per inverter index that produced data,
 * in ascending index order, or null.
 */
package de.obsania.sunwatcher.parser;

import de.obsania.sunwatcher.MyApp;
import de.obsania.sunwatcher.model.InverterEntry;
import de.obsania.sunwatcher.model.ValueRecord;
import de.obsania.sunwatcher.model.ValueSeries;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.SortedMap;
import java.util.StringTokenizer;
import java.util.TreeMap;

public class SampleRecordParser extends BaseProcessor<ValueSeries[]> {
	
	@Override
	ValueSeries[] parse(InputStream txtIn) throws IOException { return readSamples(txtIn); }

	final long stationId;
	final int year;
	
	public SampleRecordParser(long stationId, int scanYear) {
		this.stationId = stationId;
		this.year = scanYear;
	}
	
	ValueSeries[] readSamples(InputStream txtIn) throws IOException {
		ValueSeries[] store = null;
		
		BufferedReader txtRead = new BufferedReader(new InputStreamReader(txtIn));
		SortedMap<Integer, ArrayList<ValueRecord>> table = new TreeMap<Integer, ArrayList<ValueRecord>>();
		Map<Integer, InverterEntry> keys = new HashMap<Integer, InverterEntry>();
		
		String str;
		while ((str = txtRead.readLine()) != null) {
			str = str.trim();
			
			int idxTag = str.indexOf('=');
			if (idxTag < 0) continue;
			
			String valueStr = str.substring(idxTag + 1).trim();
			
			if (valueStr == null) continue;
			
			valueStr = valueStr.replaceAll("\"", "");
			
			StringTokenizer tokens = new StringTokenizer(valueStr, "|");
			
			if (!tokens.hasMoreTokens()) continue;
			String timeStr = new String(tokens.nextToken());
			
			StringTokenizer dateTokens = new StringTokenizer(timeStr, ".");
			if (!dateTokens.hasMoreTokens()) continue;
			int day = Integer.parseInt(dateTokens.nextToken());
			if (!dateTokens.hasMoreTokens()) continue;
			int month = Integer.parseInt(dateTokens.nextToken());
			if (!dateTokens.hasMoreTokens()) continue;
			int yearOfSample = Integer.parseInt(dateTokens.nextToken());
			// two-digit years: above 73 means 19xx, otherwise 20xx
			if (yearOfSample > 73) yearOfSample += 1900;
			else yearOfSample += 2000;
			
			if (yearOfSample > year) continue;
			// Any lines after the first earlier-year line are never read.
			if (yearOfSample < year) break;
			
			int idx = 0;
			while (tokens.hasMoreTokens()) {
				String str1 = tokens.nextToken();
				
				// Inverters missing from the plant store get rank 1 and status level 0. Rank is
				// not consulted here, unlike in the daily parser.
				InverterEntry key = keys.get(idx);
				if (key == null) {
					key = MyApp.plantStore.getInverter(stationId, idx);
					if (key == null) {
						key = new InverterEntry();
						key.plantId = stationId;
						key.index = idx;
						key.rank = 1;
						key.statusLevel = 0;
					}
					keys.put(idx, key);
				}
				
				if (key.isOk()) {
					ArrayList<ValueRecord> list = table.get(idx);
					if (list == null) {
						list = new ArrayList<ValueRecord>();
						table.put(idx, list);
					}
					StringTokenizer tokens1 = new StringTokenizer(str1, ";");
					double value;
					// An empty column adds no record, so the series can hold different numbers of
					// records.
					if (tokens1.hasMoreElements()) {
						value = Double.parseDouble(tokens1.nextToken());
						ValueRecord rec = new ValueRecord();
						rec.year = yearOfSample;
						rec.month = month;
						rec.day = day;
						rec.maxValue = value;
						list.add(rec);
					}
				}
				idx++;
			}
		}
		
		keys.clear();
		
		if (table != null && !table.isEmpty()) {
			store = new ValueSeries[table.size()];
			int idx = 0;
			// Positions in store follow ascending inverter index, but indices without data are
			// left out. Store position i is therefore not always inverter i.
			for (ArrayList<ValueRecord> list: table.values()) {
				ValueRecord[] valueList = list.toArray(new ValueRecord[list.size()]);
				store[idx] = new ValueSeries();
				store[idx].records = valueList;
				idx++;
			}
		}
		
		return store;
	}
}
