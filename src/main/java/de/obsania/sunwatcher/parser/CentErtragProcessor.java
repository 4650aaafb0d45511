/*
 * Scans text for a trimmed line starting "var val_CentErtrag =" and stores the text between the
 * first '=' and the last ';' under "CentErtrag". A later match overwrites an earlier one, and no
 * match returns null.
 */
package de.obsania.sunwatcher.parser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

public class CentErtragProcessor extends BaseProcessor<Map<String, String>> {
	@Override
	Map<String, String> parse(InputStream in) throws IOException {
		return parseCentErtrag(in);
	}

	Map<String, String> parseCentErtrag(InputStream in) throws IOException {
		BufferedReader bin = new BufferedReader(new InputStreamReader(in));
		String line;

		Map<String, String> centMap = new HashMap<String, String>();

		while ((line = bin.readLine()) != null) {
			line = line.trim();

			if (line.startsWith("var val_CentErtrag =")) {
				int idx1 = line.indexOf('=');
				if (idx1 < 0)
					continue;
				// For "var val_CentErtrag = 12.5;" the stored value is "12.5"; a line with no ';'
				// after the '=' is skipped.
				int idx2 = line.lastIndexOf(';');
				if ((idx2 < 0) || (idx2 <= idx1))
					continue;
				centMap.put("CentErtrag", line.substring(idx1 + 1, idx2).trim());
			}
		}

		/* Wenn keine Daten gefunden, abbrechen */
		if ((centMap == null) || centMap.isEmpty())
			centMap = null;

		return centMap;
	}
}
