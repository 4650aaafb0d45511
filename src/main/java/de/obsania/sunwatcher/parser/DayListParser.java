/*
 * Parses a single line of daily values into one ValueSeries. Only the first line is read. It is
 * split on ';' into entries such as '20120601,12.5', each giving year, month and day from an
 * eight-digit date plus a double value. Entries with a malformed date, a missing value or an
 * unparsable value are skipped. An absent line or no usable entry gives null rather than an empty
 * series.
 */
package de.obsania.sunwatcher.parser;

import de.obsania.sunwatcher.model.ValueRecord;
import de.obsania.sunwatcher.model.ValueSeries;
import de.obsania.sunwatcher.util.SettingsHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 
 * Diese Klasse dient zum Parsen eines Datenstroms mit Tageswerten
 * der Form JJJJMMTT,Wert;...
 *
 */
public class DayListParser extends BaseProcessor<ValueSeries[]>
{
	/**
	 * Matches exactly eight digits split as yyyy mm dd, so '20120601' gives 2012, 6 and 1, with
	 * the month kept one-based.
	 */
	static Pattern compactDatePattern = Pattern.compile("(\\d{4})(\\d{2})(\\d{2})");

	@Override
	ValueSeries[] parse(InputStream source) throws IOException
	{
		return parseDays(source);
	}

	ValueSeries[] parseDays(InputStream source) throws IOException
	{
		BufferedReader reader = new BufferedReader(new InputStreamReader(source));
		ValueSeries[] resVar = null;
		String lineData = reader.readLine();
		if (lineData != null)
		{
			ArrayList<ValueRecord> recordList = new ArrayList<ValueRecord>();
			ArrayList<String> tokens = SettingsHelper.splitKeepingEmpty(lineData,";");
			for (String token : tokens)
			{
				// Any text after the second comma-separated field is ignored.
				StringTokenizer stMin = new StringTokenizer(token, ",");
				if (stMin.hasMoreTokens())
				{
					String datePart = stMin.nextToken();
					Matcher m = compactDatePattern.matcher(datePart);
					if (m.matches())
					{
						ValueRecord rec = new ValueRecord();
						try
						{
							rec.year = Integer.parseInt(m.group(1));
							rec.month = Integer.parseInt(m.group(2));
							rec.day = Integer.parseInt(m.group(3));
						}
						catch (Exception ex)
						{
							continue;
						}
						if (stMin.hasMoreTokens())
						{
							try
							{
								rec.maxValue = Double.parseDouble(stMin.nextToken());
							}
							catch (Exception ex)
							{
								continue;
							}
							recordList.add(rec);
						}
					}
				}
			}
			if ((recordList != null) && !recordList.isEmpty())
			{
				// Always a one-element array holding all records in input order.
				resVar = new ValueSeries[1];
				resVar[0] = new ValueSeries();
				resVar[0].records = recordList.toArray(new ValueRecord[recordList.size()]);
			}
		}
		return resVar;
	}
}
