package de.obsania.sunwatcher.parser;

import de.obsania.sunwatcher.model.AppSettings;
import de.obsania.sunwatcher.model.Series;
import de.obsania.sunwatcher.model.TimeSeriesPoint;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.SortedMap;
import java.util.StringTokenizer;
import java.util.TreeMap;

/**
 * Parses the text between the first and last double quote of each line, split by '|', keeping only
 * records for one day.
 */
public class DailyRecordProcessor extends BaseProcessor<Series[]> {

	final AppSettings station;
	final int dayOfMonth;
	final String dayPrefix;

	@Override
	Series[] parse(InputStream in) throws IOException {
		return parseDaily(in);
	}

	public DailyRecordProcessor(AppSettings station, int dayOfMonth) {
		this.station = station;
		this.dayOfMonth = dayOfMonth;
		// Records must start with the two-digit day, e.g. dayOfMonth 5 gives "05".
		dayPrefix = String.format("%02d", dayOfMonth);
	}

	Series[] parseDaily(InputStream in) throws IOException {
		BufferedReader bin = new BufferedReader(new InputStreamReader(in));
		String line;

		final int pntDay = (24 * 3600 / station.refreshRate);
		final int pntHour = (3600 / station.refreshRate);

		/* Tageswerte lesen und Variablen fuellen */
		SortedMap<Integer, Series> wrMap = new TreeMap<Integer, Series>();

		/* Allgemeine Variablen */
		Series v = null; /* als "Vorlage" innerhalb der Schleife */
		String part;

		while ((line = bin.readLine()) != null) {
			line = line.trim();

			int idx1 = line.indexOf('"');
			if (idx1 < 0)
				continue;
			int idx2 = line.lastIndexOf('"');
			if ((idx2 < 0) || (idx2 <= idx1))
				continue;

			/* Zeile extrahieren */
			line = line.substring(idx1 + 1, idx2).trim();
			if (line == null)
				continue;

			StringTokenizer st = new StringTokenizer(line, "|");

			if (!st.hasMoreTokens())
				continue;

			/* Korrekter Tag? */
			part = st.nextToken();
			// The first token needs at least 15 characters. Hour is read from positions 9-10 and
			// minute from 12-13, and non-numeric digits there discard the whole result.
			if ((part.length() < 15) || !part.startsWith(dayPrefix))
				continue;

			/* Startposition aufgrund der Uhrzeiten ermitteln */
			int hhStart = Integer.parseInt(part.substring(9, 11));
			int mmStart = Integer.parseInt(part.substring(12, 14));

			/* Token-weise abarbeiten */
			for (int i = 0; st.hasMoreTokens() && (i < station.inverterCount); i++) {
				/* Teilwerte holen */
				part = st.nextToken();

				// Token position i selects the series, so the result holds up to station.inverterCount
				// series ordered by position.
				if ((v = wrMap.get(i)) == null) {
					/* Entity-Instanz erzeugen */
					TimeSeriesPoint[] pnts = new TimeSeriesPoint[pntDay];
					v = new Series();
					v.points = pnts;

					/* Datensatz einhaengen, da er noch nicht in der Map war */
					wrMap.put(i, v);
				}

				/* TimeSeries speichern */
				TimeSeriesPoint[] pnts = v.points;
				// Only the third ';'-separated field is used as the value. Tokens with fewer
				// fields are skipped.
				StringTokenizer std = new StringTokenizer(part, ";");

				if (std.hasMoreElements()) {
					part = std.nextToken();
				}
				if (std.hasMoreElements()) {
					part = std.nextToken();
				}

				if (!std.hasMoreElements())
					continue;

				part = std.nextToken();
				double dVal = Double.parseDouble(part.trim());
				// For 12:30 at refreshRate 300, the slot is 12*12 + 30*60/300 = 150. A later line
				// with the same time replaces that slot.
				int idxDay = (hhStart * pntHour + (mmStart * 60 / station.refreshRate));

				if (idxDay >= pntDay)
					continue;

				pnts[idxDay] = new TimeSeriesPoint();

				// Divides only by a positive scaleFactor, then adds 100: a value of 250 with
				// scaleFactor 10 is stored as 125.
				if (station.scaleFactor > 0) {
					dVal /= station.scaleFactor;
				}
				/* Wert um 100 erhoeht speichern */
				pnts[idxDay].valueB = dVal + 100d;
			}
		}

		/* Ergebnis erstellen */
		Series[] result = null;

		if ((wrMap == null) || wrMap.isEmpty())
			wrMap = null;
		else
			result = wrMap.values().toArray(new Series[wrMap.size()]);

		return result;
	}
}
