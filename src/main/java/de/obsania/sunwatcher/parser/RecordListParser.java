/*
 * Reads semicolon-separated records, one per line, into Reading objects. Each line must start with
 * a dd.mm.yyyy date followed by ';', then an integer, a decimal amount and a boolean mark. Any
 * line that fails a check is skipped. The returned list may be empty but is never null.
 */
package de.obsania.sunwatcher.parser;

import de.obsania.sunwatcher.model.AppSettings;
import de.obsania.sunwatcher.model.Reading;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 
 * Diese Klasse dient zum Parsen eines Datenstroms mit Datensaetzen
 * der Form Datum;Zeit;Wert;Markierung
 * 
 */
public class RecordListParser extends BaseProcessor<List<Reading>>
{
	/**
	 * The characters between day, month and year match anything. The date is checked only by the
	 * ranges below, which accept a day of 31 in any month.
	 */
	static Pattern datePattern = Pattern.compile("(\\d{2}).(\\d{2}).(\\d{4});.*");
	final AppSettings installation;

	@Override
	List<Reading> parse(InputStream source) throws IOException
	{
		return parseRecords(source);
	}

	public RecordListParser(AppSettings installation)
	{
		this.installation = installation;
	}

	List<Reading> parseRecords(InputStream source) throws IOException
	{
		List<Reading> result = new ArrayList<Reading>();
		BufferedReader reader = new BufferedReader(new InputStreamReader(source));
		String lineData = null;
		while ((lineData = reader.readLine()) != null)
		{
			lineData = lineData.trim();
			Matcher m = datePattern.matcher(lineData);
			if (m.matches())
			{
				String value = m.group(1);
				int dayVal;
				try
				{
					dayVal = Integer.valueOf(value);
				}
				catch (Exception ex)
				{
					continue;
				}
				if ((dayVal < 1) || (dayVal > 31))
					continue;

				value = m.group(2);
				int monthVal;
				try
				{
					monthVal = Integer.valueOf(value);
				}
				catch (Exception ex)
				{
					continue;
				}
				if ((monthVal <= 0) || (monthVal > 12))
					continue;

				value = m.group(3);
				int yearVal;
				try
				{
					yearVal = Integer.valueOf(value);
				}
				catch (Exception ex)
				{
					continue;
				}

				// The line is split again on ';' to reach the fields after the date; the first
				// token is the date itself.
				StringTokenizer st = new StringTokenizer(lineData, ";");
				if (st.hasMoreElements())
				{
					st.nextToken();
					if (st.hasMoreElements())
					{
						value = st.nextToken().trim();
						int time;
						try
						{
							time = Integer.parseInt(value);
						}
						catch (Exception ex)
						{
							continue;
						}
						if (st.hasMoreElements())
						{
							// A decimal comma is accepted, so '12,5' is read as 12.5.
							value = st.nextToken().trim().replace(',', '.');
							double amount;
							try
							{
								amount = Double.parseDouble(value);
							}
							catch (Exception ex)
							{
								continue;
							}
							if (st.hasMoreElements())
							{
								value = st.nextToken().trim();
								boolean mark = false;
								try
								{
									mark = Boolean.parseBoolean(value);
								}
								catch (Exception ex)
								{
								}

								// For example, '01.05.2012;3;12,5;true' becomes year 2012, month 4
								// (zero-based), day 1, inverter 2, amount 12.5 and flag true. Any
								// mark other than 'true', in any letter case, gives false.
								Reading rec = new Reading();

								rec.year = yearVal;
								rec.month = monthVal - 1;
								rec.day = dayVal;
								rec.inverter = time - 1;
								rec.flag = mark;
								rec.amount = amount;

								result.add(rec);
							}
						}
					}
				}
			}
		}
		return result;
	}
}
