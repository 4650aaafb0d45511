/*
 * Reads two assignments: the bracketed content of a "var wr_pin" line under "wr_pin", and the text
 * between '=' and the last ';' of a "var WRCount" line under "WRCount". Either key may be absent,
 * later lines overwrite earlier ones, and null comes back only when neither was found.
 */
package de.obsania.sunwatcher.parser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

public class WrPinProcessor extends BaseProcessor<Map<String, String>> {
	@Override
	Map<String, String> parse(InputStream in) throws IOException {
		return parseWrPin(in);
	}

	Map<String, String> parseWrPin(InputStream in) throws IOException {
		BufferedReader bin = new BufferedReader(new InputStreamReader(in));
		String line;

		Map<String, String> wrPinMap = new HashMap<String, String>();

		while ((line = bin.readLine()) != null) {
			line = line.trim();

			if (line.startsWith("var wr_pin")) {
				int idx1 = line.indexOf('[');
				if (idx1 < 0)
					continue;
				int idx2 = line.lastIndexOf(']');
				if ((idx2 < 0) || (idx2 <= idx1))
					continue;
				wrPinMap.put("wr_pin", line.substring(idx1 + 1, idx2).trim());
			} else if (line.startsWith("var WRCount")) {

				// For "var WRCount = 3;" the stored value is "3".
				int idx1 = line.indexOf('=');
				if (idx1 < 0)
					continue;
				int idx2 = line.lastIndexOf(';');
				if ((idx2 < 0) || (idx2 <= idx1))
					continue;
				wrPinMap.put("WRCount", line.substring(idx1 + 1, idx2).trim());
			}
		}

		/* Wenn keine Daten gefunden, abbrechen */
		if ((wrPinMap == null) || wrPinMap.isEmpty())
			wrPinMap = null;

		return wrPinMap;
	}
}
