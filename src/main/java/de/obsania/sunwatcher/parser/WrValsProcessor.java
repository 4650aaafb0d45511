/*
 * Builds one Series per positive wr number from lines such as var wrN_pac_vals=[...] or var
 * wrN_kdy_vals=[...], placing values in day slots from the var t_start time onward. The line loop
 * only records times and raw value strings per wr number and type; the second stage, which needs
 * all four time parts, tokenizes them into points. Output is ordered by wr number and is null when
 * a time part is missing or no value line matched.
 */
package de.obsania.sunwatcher.parser;

import de.obsania.sunwatcher.model.AppSettings;
import de.obsania.sunwatcher.model.Series;
import de.obsania.sunwatcher.model.TimeSeriesPoint;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WrValsProcessor extends BaseProcessor<Series[]> {

	static Pattern wrPattern = Pattern
			.compile("var wr(\\d+)_([a-z]{3})_vals=\\[(.+)\\].*");

	final AppSettings station;

	public WrValsProcessor(AppSettings station) {
		this.station = station;
	}

	@Override
	Series[] parse(InputStream in) throws IOException {
		return parseWrVals(in);
	}

	Series[] parseWrVals(InputStream in) throws IOException {
		BufferedReader bin = new BufferedReader(new InputStreamReader(in));
		String line;

		/* Lokale Variablen fuellen */
		final int pntDay = (24 * 3600 / station.refreshRate);
		// Integer division: with refreshRate 300 seconds, pntDay is 288 and pntHour 12; a
		// refreshRate of 0 throws ArithmeticException, which read turns into null.
		final int pntHour = (3600 / station.refreshRate);

		/* Tageswerte lesen und Variablen fuellen */
		SortedMap<Integer, Series> wrMap = new TreeMap<Integer, Series>();

		SortedMap<Integer, Map<String, String>> wrValsMap = new TreeMap<Integer, Map<String, String>>();

		/* Initialisierung fuer evtl. fehlerhaften Dateiinhalt */
		int t_start_hh = -1;
		// The -1 starting values keep the result stage from running unless every hour and minute
		// was parsed.
		int t_start_mm = -1;
		int t_stop_hh = -1;
		int t_stop_mm = -1;

		Matcher m;

		while ((line = bin.readLine()) != null) {
			line = line.trim();

			if (line.startsWith("var t_start")) {
				int idx1 = line.indexOf('\'');
				if (idx1 < 0)
					continue;
				int idx2 = line.lastIndexOf('\'');
				if ((idx2 < 0) || (idx2 <= idx1))
					continue;

				String part = line.substring(idx1 + 1, idx2).trim();

				if (part == null)
					continue;

				StringTokenizer std = new StringTokenizer(part, ":");
				if (!std.hasMoreTokens())
					continue;

				part = std.nextToken();
				// An unparsable hour skips the rest of the line; "07:30" sets hour 7 and minute
				// 30.
				try {
					t_start_hh = Integer.parseInt(part);
				} catch (Exception e) {
					continue;
				}

				if (!std.hasMoreTokens())
					continue;

				part = std.nextToken();
				try {
					t_start_mm = Integer.parseInt(part);
				} catch (Exception e) {
					// Leer lassen!
				}

			} else if (line.startsWith("var t_stop")) {
				int idx1 = line.indexOf('\'');
				if (idx1 < 0)
					continue;
				int idx2 = line.lastIndexOf('\'');
				if ((idx2 < 0) || (idx2 <= idx1))
					continue;

				String part = line.substring(idx1 + 1, idx2).trim();

				if (part == null)
					continue;

				StringTokenizer std = new StringTokenizer(part, ":");
				if (!std.hasMoreTokens())
					continue;

				part = std.nextToken();
				try {
					t_stop_hh = Integer.parseInt(part);
				} catch (Exception e) {
					continue;
				}

				if (!std.hasMoreTokens())
					continue;

				part = std.nextToken();
				try {
					t_stop_mm = Integer.parseInt(part);
				} catch (Exception e) {
					// Leer lassen!
				}

			} else if ((m = wrPattern.matcher(line)).matches()) {
				Integer wrNo = null;
				try {
					wrNo = Integer.parseInt(m.group(1));
				} catch (Exception e) {
					// Keine Schlussfolgerung
				}

				if ((wrNo == null) || (wrNo.intValue() == 0))
					continue;

				/* Typ des Arrays feststellen */
				String part = m.group(2);
				// Only pac and kdy arrays are kept; other three-letter types that match the
				// pattern are discarded.
				if ((part == null) || (part.length() < 1)
						|| !(part.equals("pac") || part.equals("kdy")))
					continue;

				/* Werte lesen */
				part = m.group(3);

				/* Wenn keine Werte gefunden, abbrechen */
				if ((part == null) || (part.length() < 1))
					continue;

				Map<String, String> obj = null;
				// Values are grouped per wr number and type, so a repeated line for the same pair
				// replaces the earlier string.
				if ((obj = wrValsMap.get(wrNo)) == null)
					wrValsMap.put(wrNo, (obj = new HashMap<String, String>()));

				/* Werte zum Array sichern */
				obj.put(m.group(2), part);

			}
		}

		Series[] result = null;

		// t_stop is only checked for presence. Start slot example: refreshRate 300 and t_start
		// 06:30 give 6*12 + 30*60/300 = 78.
		if ((t_start_hh >= 0) && (t_start_mm >= 0) && (t_stop_hh >= 0)
				&& (t_stop_mm >= 0) && !wrValsMap.isEmpty()) {
			/* Startposition aufgrund der Uhrzeiten ermitteln */
			int start = (t_start_hh * pntHour + (t_start_mm * 60 / station.refreshRate));

			/* Aufgrund der Zeiten alles komplett berechnen */
			for (Map.Entry<Integer, Map<String, String>> wrDataMap : wrValsMap
					.entrySet()) {
				/* Ziel-Objekt mit den Daten */
				Integer wrNo = wrDataMap.getKey();
				// wrMap is empty before this loop and wrValsMap keys are unique, so each wr number
				// gets a new Series of pntDay null slots.
				Series tsa = wrMap.get(wrNo);
				if (tsa == null) {
					/* Entity-Instanz erzeugen */
					TimeSeriesPoint[] pnts = new TimeSeriesPoint[pntDay];
					tsa = new Series();
					tsa.points = pnts;
					/* Datensatz einhaengen, da er noch nicht in der Map war */
					wrMap.put(wrNo, tsa);
				}

				/* Eigentliche Daten in den TimeSeries speichern */
				TimeSeriesPoint[] pnts = tsa.points;

				Set<Map.Entry<String, String>> wrVals = wrDataMap.getValue()
						.entrySet();
				String key;
				String part;

				/* Vorsichtshalber nochmal die Werte aufbereiten */
				for (Map.Entry<String, String> wrVal : wrVals) {
					/* Typ des Arrays feststellen */
					key = wrVal.getKey();

					/* Werte lesen */
					part = wrVal.getValue();

					/* Nun die eigentlichen Werte sichern */
					StringTokenizer st = new StringTokenizer(part, ",");
					/* Alle gegebenen Werte haben */
					for (int i = 0; (i < (pntDay - start))
							&& st.hasMoreTokens(); i++) {
						// Values beyond the last slot are ignored; start 78 of 288 slots allows at
						// most 210 values.
						part = st.nextToken().trim();

						// A value that fails to parse leaves its slot as it was but still advances
						// i, so later values keep their positions.
						try {
							double dVal = Double.parseDouble(part);
							if (pnts[start + i] == null)
								pnts[start + i] = new TimeSeriesPoint();
							// pac and kdy share one point per slot: pac goes to valueC unchanged,
							// kdy to valueB times 1000, so 1.5 becomes 1500.0.
							if (key.equals("pac")) {
								pnts[start + i].valueC = dVal;
							} else if (key.equals("kdy")) {
								pnts[start + i].valueB = dVal * 1000d;
							}
						} catch (Exception e) {
							/* Leer lassen */
						}
					}
				}
			}
		}

		if ((wrMap == null) || wrMap.isEmpty())
			wrMap = null;
		else
			result = wrMap.values().toArray(new Series[wrMap.size()]);

		return result;
	}
}
