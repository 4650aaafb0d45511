/*
 * Scans a text export's first lines for descriptive metadata and returns it as a string map. It
 * guesses the charset from at most 512 bytes of input. Each line goes to the first rule it
 * matches, in this order: separator declaration, "Version" key/value line, header rows,
 * timestamped day rows, date rows, then bare time rows. Minute values from the first two time rows
 * become Min1 and Min2. An empty result is returned as null.
 */
package de.obsania.sunwatcher.parser;

import de.obsania.sunwatcher.MyApp;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import a.a.a.a.e;

public class MetaHeaderParser extends BaseProcessor<Map<String, String>> {
	
	@Override
	Map<String, String> parse(InputStream byteIn) throws IOException { return readMetadata(byteIn); }
	
	static Pattern timeLinePattern = Pattern.compile("\\d+.\\d+.\\d+[ ]\\d{2}:(\\d{2})(:\\d)?.*");
	static Pattern datePattern = Pattern.compile("\\d{2}.\\d{2}.\\d{4}.*");
	static Pattern hourPattern = Pattern.compile("\\d{2}:(\\d{2}).*");
	static Pattern nonDigitPattern = Pattern.compile("\\D.*");
	static Pattern sepPattern = Pattern.compile(".*sep=.*");

	Map<String, String> readMetadata(InputStream txtIn) throws IOException {
		int sampleSize = txtIn.available();
		if (sampleSize >= 512) sampleSize = 512;
		Charset guessedCharset = MyApp.charsetDetector.detect(txtIn, sampleSize);
		BufferedReader txtRead;
		// When detection yields nothing usable, the reader falls back to the platform default
		// charset.
		if (guessedCharset != null && !e.a().equals(guessedCharset))
			 txtRead = new BufferedReader(new InputStreamReader(txtIn, guessedCharset));
		else txtRead = new BufferedReader(new InputStreamReader(txtIn));
		Map<String, String> meta = new HashMap<String, String>();
		String lineStr;
		int lineCnt = 0;
		String sepStr = ";";
		int minSetupCount = 0;
		int headerCount = 1;
		while ((lineStr = txtRead.readLine()) != null) {
			lineStr = lineStr.trim();
			lineCnt++;
			
			// A "sep=" line changes the separator only for the lines that follow it. Only a
			// single-character value such as "sep=," is accepted; longer values keep the current
			// separator.
			if (sepPattern.matcher(lineStr).matches()) {
				int idxSep = lineStr.indexOf('=');
				if (idxSep >= 0) {
					String sepValue = lineStr.substring(idxSep + 1).trim();
					if (sepValue.length() == 1) {
						sepStr = sepValue;
						meta.put("sep", sepStr);
					}
				}
				continue;
			}
			
			// Each pipe-separated part of the line is read as "key value", so "Version 2|Name X"
			// stores Version=2 and Name=X. Words after the second in a part are ignored.
			if (lineStr.startsWith("Version")) {
				StringTokenizer tokens = new StringTokenizer(lineStr, "|");
				while (tokens.hasMoreTokens()) {
					String keyStr = tokens.nextToken();
					StringTokenizer keyTokens = new StringTokenizer(keyStr, " ");
					if (keyTokens.hasMoreTokens()) {
						String metaKey = keyTokens.nextToken();
						if (keyTokens.hasMoreTokens()) {
							String valueStr = keyTokens.nextToken();
							meta.put(metaKey, valueStr);
						}
					}
				}
				continue;
			}
			
			if (lineStr.startsWith(sepStr)) {
				// Header rows are numbered Header1, Header2 … in the order they appear.
				meta.put("Header" + headerCount, lineStr);
				headerCount++;
				continue;
			}
			
			// Only the first nine lines can hold non-digit headers. A text line there without the
			// separator is dropped rather than passed to the later rules.
			if (lineCnt < 10 && nonDigitPattern.matcher(lineStr).matches()) {
				if (lineStr.contains(sepStr)) {
					meta.put("Header" + headerCount, lineStr);
					headerCount++;
				}
				continue;
			}
			
			Matcher min = timeLinePattern.matcher(lineStr);
			// The first time-of-day line fills Min1 and the second Min2, as in CsvHeaderParser.
			// Both rules here share one counter.
			if (min.matches()) {
				// GenericDay is overwritten by each matching line, so it holds the last one.
				meta.put("GenericDay", lineStr);
				String minStr = min.group(1);
				if (minSetupCount == 0) {
					minSetupCount++;
					meta.put("Min" + minSetupCount, minStr);
				} else if (!meta.containsKey("Min2")) {
					meta.put("Min2", minStr);
				}
				continue;
			}
			
			// In these patterns "." matches any character, so other date delimiters also qualify.
			// Because a date followed by a time is matched earlier as a day row, only date-only
			// rows reach this rule.
			if (datePattern.matcher(lineStr).matches()) {
				meta.put("GenericMonth", lineStr);
				continue;
			}
			
			Matcher sbd = hourPattern.matcher(lineStr);
			if (sbd.matches()) {
				meta.put("SunnyBeamDay", lineStr);
				String minStr = sbd.group(1);
				if (minSetupCount == 0) {
					minSetupCount++;
					meta.put("Min" + minSetupCount, minStr);
				} else if (!meta.containsKey("Min2")) {
					meta.put("Min2", minStr);
				}
				continue;
			}
			
		}
		if (meta == null || meta.isEmpty()) meta = null;
		return meta;
	}
	
}
