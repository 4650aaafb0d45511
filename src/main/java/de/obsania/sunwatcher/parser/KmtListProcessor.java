/*
 * Collects comma lists from lines of the form KMT_list[n]=[...] and one year from a "var
 * CurYearForMonth" line, then expands each list into monthly Measurements. The TreeMap orders
 * lists by index, so output runs in ascending index order and a repeated index keeps its last
 * list. Nothing is built unless a year of at least 1 and at least one list were found, and an
 * empty outcome returns null.
 */
package de.obsania.sunwatcher.parser;

import de.obsania.sunwatcher.model.Measurement;
import de.obsania.sunwatcher.model.MeasurementList;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Map;
import java.util.SortedMap;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class KmtListProcessor extends BaseProcessor<MeasurementList> {
	static Pattern kmtPattern = Pattern
			.compile("KMT_list\\[(\\d+)\\]=\\[(.+)\\].*");

	@Override
	MeasurementList parse(InputStream in) throws IOException {
		return parseKmtList(in);
	}

	MeasurementList parseKmtList(InputStream in) throws IOException {
		BufferedReader bin = new BufferedReader(new InputStreamReader(in));
		SortedMap<Integer, String> kmtMap;
		String line;

		kmtMap = new TreeMap<Integer, String>();
		Matcher m;
		Integer year = null;
		int curYear = -1;

		while ((line = bin.readLine()) != null) {
			line = line.trim();

			if (line.startsWith("var CurYearForMonth")) {
				int idx = line.indexOf('=');
				if (idx >= 0) {
					try {
						// The regex keeps only a leading signed integer, so "15; x" parses as 15;
						// an unparsable value leaves the earlier year, initially -1.
						curYear = Integer.parseInt(line.substring(idx + 1).trim()
								.replaceFirst("^([+-]?\\d+).*$", "$1"));
					} catch (NumberFormatException e) {
						/* Leer lassen! */
					}
				}

			} else if (line.startsWith("KMT_list[")) {
				/* KMT_list-Matcher */
				m = kmtPattern.matcher(line);
				if (m.matches()) {
					String part = m.group(1);
					year = null;
					try {
						year = Integer.parseInt(part);
					} catch (Exception e) {
						/* Leer lassen! */
					}
					/* Wenn kein Jahr gefunden, abbrechen */
					if ((year == null) || (year.intValue() == 0))
						continue;

					part = m.group(2);

					/* Wenn kein Wert fuer dieses Jahr gefunden, abbrechen */
					if ((part == null) || (part.length() < 1))
						continue;

					/* Wert fuer dieses Jahr sichern */
					kmtMap.put(year, part.trim());
				}
			}
		}

		MeasurementList result = null;
		Measurement sdp;

		if ((curYear >= 1) && !kmtMap.isEmpty()) {

			result = new MeasurementList();
			result.measurements = new ArrayList<Measurement>();
			for (Map.Entry<Integer, String> entry : kmtMap.entrySet()) {
				String part = entry.getValue();

				StringTokenizer st = new StringTokenizer(part, ",");
				// Only the first twelve values are read, value i becomes month i+1, and every list
				// shares the one CurYearForMonth year.
				for (int i = 0; i < 12; i++) {
					if (!st.hasMoreTokens())
						break;

					double dVal = -1.0;
					part = st.nextToken().trim();

					// A value that fails to parse keeps dVal at -1.0, so the dVal > 0.0 test below
					// drops it just like zero or negative values.
					try {
						dVal = Double.parseDouble(part);
					} catch (Exception e) {
						// Leer lassen, da ungueltige Daten hier quasi nur
						// berechtigterweise erkannt werden als 0=
						// null-Gehalt/nicht vorhanden
					}

					/* Ergebnis sichern, wenn gueltig */
					if (dVal > 0.0) {
						sdp = new Measurement();
						sdp.inverter = entry.getKey() - 1;
						sdp.year = curYear;
						sdp.month = i + 1;
						// Example: index 2 with "1.5" in third place gives inverter 1, month 3,
						// energy 1500.0.
						sdp.energy = dVal * 1000.0;
						result.measurements.add(sdp);
					}
				}
			}
		}

		if ((result == null) || (result.measurements == null)
				|| result.measurements.isEmpty())
			result = null;

		return result;
	}
}
