package de.obsania.sunwatcher.parser;

import a.a.a.a.e;
import de.obsania.sunwatcher.MyApp;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 
 * Diese Klasse dient zum Parsen von CSV-Dateien mit Logdaten
 * Diese sind normalerweise mit einem mehrzeiligen Kopf versehen:
 *   1. Zeile: CSV-Export
 *   3. Zeile: Beschreibung der Daten -> Header1
 *   4. Zeile: Beschreibung der Daten -> Header2
 *   5. Zeile: Beschreibung der Daten -> Header3
 *   6. Zeile: Beschreibung der Daten -> Header4
 * Aus den ersten beiden Zeilen mit Zeitangabe werden die Minuten als Min1 und Min2 uebernommen.
 *   
 */
public class CsvHeaderParser extends BaseProcessor<Map<String, String>>
{
	/**
	 * The dots are unescaped and match any character, so both '01.06.2012 10:15' and '01/06/2012
	 * 10:15' match; group 1 is the minutes, '15'.
	 */
	static Pattern timeWithDatePattern = Pattern.compile("\\d{2}.\\d{2}.\\d{4}[ ]\\d{2}:(\\d{2})(:\\d)?.*");
	static Pattern timePattern = Pattern.compile("\\d{2}:(\\d{2})(:\\d)?.*");
	static Pattern csvExportPattern = Pattern.compile(".*CSV-Export.*");

	@Override
	Map<String, String> parse(InputStream source) throws IOException
	{
		return readHeaders(source);
	}

	Map<String, String> readHeaders(InputStream source) throws IOException
	{
		// available() is only an estimate, so the detection window may be smaller than 512 bytes,
		// or even zero.
		int availableBytes = source.available();
		int detectionLimit = (availableBytes >= 512) ? 512 : availableBytes; 
		Charset detectedCharset = MyApp.charsetDetector.detect(source, detectionLimit);

		BufferedReader reader;
		// The detected charset is used unless detection returned null or the same value as e.a();
		// in those cases the platform default applies.
		if ((detectedCharset != null) && !e.a().equals(detectedCharset))
			reader = new BufferedReader(new InputStreamReader(source, detectedCharset));
		else
			reader = new BufferedReader(new InputStreamReader(source));

		Map<String, String> resMap = new HashMap<String, String>();
		String lineData = null;
		int lineCounter = 0;
		boolean minuteFlag = false;

		while ((lineData = reader.readLine()) != null)
		{
			lineData = lineData.trim();
			lineCounter++;
			if ((lineCounter == 1) && csvExportPattern.matcher(lineData).matches())
			{
				resMap.put("CSV-Export", "1");
			}
			else if (lineCounter == 3)
			{
				resMap.put("Header1", lineData);
			}
			else if (lineCounter == 4)
			{
				resMap.put("Header2", lineData);
			}
			else if (lineCounter == 5)
			{
				resMap.put("Header3", lineData);
			}
			else if (lineCounter == 6)
			{
				resMap.put("Header4", lineData);
			}
			else
			{
				// The date-and-time form is tried first; the bare form covers lines that begin
				// directly with HH:MM.
				Matcher m = timeWithDatePattern.matcher(lineData);
				if (m.matches())
				{
					String minuteStr = m.group(1);
					if (!minuteFlag)
					{
						resMap.put("Min1", minuteStr);
						minuteFlag = true;
					}
					else
					{
						resMap.put("Min2", minuteStr);
						// Breaking here leaves the rest of the stream unread.
						break;
					}
				}
				else
				{
					m = timePattern.matcher(lineData);
					if (m.matches())
					{
						String minuteStr = m.group(1);
						if (!minuteFlag)
						{
							resMap.put("Min1", minuteStr);
							minuteFlag = true;
						}
						else
						{
							resMap.put("Min2", minuteStr);
							break;
						}
					}
				}
			}
		}

		if ((resMap == null) || resMap.isEmpty())
			return null;
		else
			return resMap;
	}
}
