/*
 * Pulls the bracketed content from a line starting "var KMT_erwartet" and returns it under the key
 * "KMT_erwartet", or null when no such line gives a value.
 */
package de.obsania.sunwatcher.parser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

public class KmtExpectedProcessor extends BaseProcessor<Map<String, String>> {

	@Override
	Map<String, String> parse(InputStream in) throws IOException {
		return parseKmtExpected(in);
	}

	Map<String, String> parseKmtExpected(InputStream in) throws IOException {
		BufferedReader bin = new BufferedReader(new InputStreamReader(in));
		String line;

		Map<String, String> kmtMap = new HashMap<String, String>();

		while ((line = bin.readLine()) != null) {
			line = line.trim();

			if (line.startsWith("var KMT_erwartet")) {
				int idx1 = line.indexOf('[');
				if (idx1 < 0)
					continue;
				// Using the first '[' and the last ']' keeps inner brackets in the value; "var
				// KMT_erwartet=[1,2];" gives "1,2".
				int idx2 = line.lastIndexOf(']');
				if ((idx2 < 0) || (idx2 <= idx1))
					continue;
				kmtMap.put("KMT_erwartet",
						line.substring(idx1 + 1, idx2).trim());
			}
		}

		/* Wenn keine Daten gefunden, abbrechen */
		if ((kmtMap == null) || kmtMap.isEmpty())
			kmtMap = null;

		return kmtMap;
	}
}
