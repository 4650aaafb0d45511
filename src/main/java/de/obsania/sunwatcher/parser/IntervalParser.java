/*
 * Turns one line of interval readings for a single day into a time-slotted series. The slot width
 * is the installation's refreshRate in seconds, set through the constructor, and it fixes how many
 * slots a day has. Each ';' section contributes at most one value, placed by its HH:MM time stamp.
 * Slots without data stay null in the resulting array.
 */
package de.obsania.sunwatcher.parser;

import de.obsania.sunwatcher.model.AppSettings;
import de.obsania.sunwatcher.model.TimeSeriesPoint;
import de.obsania.sunwatcher.model.Series;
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
 * Diese Klasse dient zum Parsen eines Datenstroms mit Intervallwerten
 * eines Tages
 * 
 */
public class IntervalParser extends BaseProcessor<Series[]>
{
	static Pattern compactDatePattern = Pattern.compile("(\\d{4})(\\d{2})(\\d{2})");
	static Pattern timePattern = Pattern.compile("(\\d{2}):(\\d{2})");

	final AppSettings installation;

	@Override
	Series[] parse(InputStream source) throws IOException
	{
		return parseIntervals(source);
	}

	public IntervalParser(AppSettings installation)
	{
		this.installation = installation;
	}

	Series[] parseIntervals(InputStream source) throws IOException
	{
		Series[] result = null;
		BufferedReader reader = new BufferedReader(new InputStreamReader(source));
		String lineData = reader.readLine();
		if (lineData != null)
		{
			ArrayList<String> lineSections = SettingsHelper.splitKeepingEmpty(lineData, ";");
			// Fewer than two sections yields null rather than an empty series.
			if (lineSections.size() >= 2)
			{
				// With a refreshRate of 300 a day has 288 slots and an hour has 12, so '10:15'
				// lands in slot 10*12 + 15*60/300 = 123.
				int interval = installation.refreshRate;
				int perDay = 86400 / interval;
				int perHour = 3600 / interval;
				TimeSeriesPoint[] data = new TimeSeriesPoint[perDay];
				for (Object section : lineSections)
				{
					// StringTokenizer skips empty fields, so a blank field moves every later value
					// one position forward.
					StringTokenizer tokenizer = new StringTokenizer((String) section, ",");
					if (tokenizer.hasMoreTokens())
					{
						// The first field is ignored, the second is the time, the next three are
						// skipped and the sixth holds the value. Shorter sections are dropped.
						tokenizer.nextToken();
						if (tokenizer.hasMoreTokens())
						{
							String datePart = tokenizer.nextToken();
							Matcher m = timePattern.matcher(datePart);
							if (m.matches())
							{
								int timePos = (Integer.parseInt(m.group(1)) * perHour) + (Integer.parseInt(m.group(2)) * 60 / interval);
								if (!tokenizer.hasMoreTokens())
									continue;
								tokenizer.nextToken();
								if (!tokenizer.hasMoreTokens())
									continue;
								tokenizer.nextToken();
								if (!tokenizer.hasMoreTokens())
									continue;
								tokenizer.nextToken();
								if (!tokenizer.hasMoreTokens())
									continue;
								// -1.0 stands for an unparsable value, so the check below rejects
								// it along with genuinely negative values; slots past the end of
								// the day are skipped too.
								double value = -1.0;
								try
								{
									value = Double.parseDouble(tokenizer.nextToken());
								}
								catch (Exception ignored)
								{
								}
								if (!(value < 0.0) && (timePos < perDay))
								{
									data[timePos] = new TimeSeriesPoint();
									data[timePos].valueC = value;
								}
							}
						}
					}
				}
				result = new Series[1];
				result[0] = new Series();
				result[0].points = data;
			}
		}
		return result;
	}
}
