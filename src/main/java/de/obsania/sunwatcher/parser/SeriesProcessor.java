package de.obsania.sunwatcher.parser;

import de.obsania.sunwatcher.MyApp;
import de.obsania.sunwatcher.model.Measurement;
import de.obsania.sunwatcher.model.MeasurementList;
import de.obsania.sunwatcher.model.InverterEntry;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Reads lines of the form "name = date|v0|v1|..." and adds one Measurement per column whose
 * InverterEntry is ok.
 */
public class SeriesProcessor extends BaseProcessor<MeasurementList> {
	final long seriesId;

	public SeriesProcessor(long seriesId) {
		this.seriesId = seriesId;
	}

	@Override
	MeasurementList parse(InputStream in) throws IOException {
		return parseSeries(in);
	}

	MeasurementList parseSeries(InputStream in) throws IOException {
		BufferedReader bin = new BufferedReader(new InputStreamReader(in));
		MeasurementList result = null;
		String line;
		String part;
		StringTokenizer st;
		String pp;
		StringTokenizer std;
		Map<Integer, InverterEntry> colIdxMap = new HashMap<Integer, InverterEntry>();

		InverterEntry sortKey;
		int index = 0;
		int idx = 0;
		double val;
		Measurement m;
		int y, month;

		result = new MeasurementList();
		result.measurements = new ArrayList<Measurement>();

		while ((line = bin.readLine()) != null) {
			line = line.trim();

			// Lines without '=' are skipped. Only the text after the first '=' is parsed, with all
			// double quotes removed.
			if ((idx = line.indexOf('=')) < 0)
				continue;

			/* Zeile nicht ok; also abbrechen */
			if ((line = line.substring(idx + 1).trim()) == null)
				continue;

			line = line.replaceAll("\"", "");

			st = new StringTokenizer(line, "|");
			if (!st.hasMoreTokens())
				continue;

			/* Datum im ersten Token */
			part = st.nextToken();

			std = new StringTokenizer(part, ".");
			if (!std.hasMoreTokens())
				continue;

			// The first dot-separated date field is read but not used. The month comes from the
			// second field and a two-digit year from the third.
			pp = std.nextToken();

			if (!std.hasMoreTokens())
				continue;

			pp = std.nextToken();
			// A non-numeric month or year throws, and BaseProcessor then returns null for the whole
			// input.
			month = Integer.parseInt(pp);

			if (!std.hasMoreTokens())
				continue;

			pp = std.nextToken();
			y = Integer.parseInt(pp);
			// Two-digit years above 73 go to the 1900s and the rest to the 2000s: 99 becomes 1999,
			// 12 becomes 2012.
			if (y > 73)
				y += 1900;
			else
				y += 2000;

			index = 0;
			/* Felder einlesen */
			int cIdx = 0;
			while (st.hasMoreTokens()) {
				part = st.nextToken();
				// Each column index is resolved once and cached. An unknown column gets a default
				// key with rank 1 and status level 0.
				if ((sortKey = colIdxMap.get(cIdx)) == null) {
					sortKey = MyApp.plantStore.getInverter(seriesId, cIdx);
					if (sortKey == null) {
						sortKey = new InverterEntry();
						sortKey.plantId =seriesId;
						sortKey.index = cIdx;
						sortKey.rank = 1;
						sortKey.statusLevel = 0;
					}
					colIdxMap.put(cIdx, sortKey);				
				}

				if (sortKey.isOk()) {
					// A non-numeric value in an accepted column discards the whole result.
					val = Double.parseDouble(part);

					m = new Measurement();
					m.inverter = index;
					m.year = y;
					m.month = month;
					m.energy = val;
					result.measurements.add(m);

					index++;
				}

				cIdx++;
			}
		}

		colIdxMap.clear();

		// An input with no accepted values returns null rather than an empty list.
		if ((result == null) || (result.measurements == null)
				|| result.measurements.isEmpty())
			result = null;

		return result;
	}
}
