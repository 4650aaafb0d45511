/*
 * Reads a configuration stream line by line and turns the assignments it recognises into one
 * BaseVars object. parse delegates to parseConfig, which trims each line and picks a branch by its
 * leading text. Every value is held in a local variable until the stream ends, and only then
 * copied into the result. Lines starting with WRInfo[ are collected in index order and also
 * summed, so inverter count and power can be filled in when the declared totals are absent or not
 * positive. When no recognised line appears at all, the method returns null instead of an object
 * of defaults.
 */
package de.obsania.sunwatcher.parser;

import de.obsania.sunwatcher.model.BaseVars;
import de.obsania.sunwatcher.util.SettingsHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.SortedMap;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 
 * Diese Klasse dient zum Parsen der Konfiguration
 * Die Daten bekommt sie in Form aus einem Stream
 *
 */
public class ConfigParser extends BaseProcessor<BaseVars>
{
	/**
	 * Accepts only a numeric index in brackets followed by '=' and further text, e.g. 'WRInfo[2] =
	 * (...)'; group 1 is the index.
	 */
	static Pattern wrInfoPattern = Pattern.compile("WRInfo\\[(\\d+)\\][ ]*=.+");

	@Override
	BaseVars parse(InputStream source) throws IOException
	{
		return parseConfig(source);
	}

	BaseVars parseConfig(InputStream source) throws IOException
	{
		BufferedReader reader;
		// No charset is given, so the platform default charset decodes the stream.
		reader = new BufferedReader(new InputStreamReader(source));

		// Keyed by inverter index; the TreeMap keeps entries in ascending index order, and a
		// repeated index replaces the earlier field list.
		SortedMap<Integer, ArrayList<String>> wrInfo = new TreeMap<Integer, ArrayList<String>> ();
		String lineData = null;
		// Set by any recognised line, even one whose value cannot be read; at the end it decides
		// whether a result is built at all.
		boolean validData = false;
		int allKWP = 0;
		int allWR = 0;
		int calcKWP = 0;
		int calcWR = 0;
		int sollYearKWP = 0;
		int interval = 0;
		int remuneration = 0;
		// Starts at 1.0 so that a missing or unparsable correction line leaves the factor at 1.0.
		double correction = 1.0;
		String firmware = null;
		String firmwareDate = null;
		String hardware = null;
		int[] sollMonth = null;

		while ((lineData = reader.readLine()) != null)
		{
			lineData = lineData.trim();
			if (lineData.startsWith("var AnlagenKWP"))
			{
				validData = true;
				// The value is taken after the last '=' and only its leading digits are kept, so
				// 'var AnlagenKWP = 9800;' yields 9800 and '25.5' yields 25. The other integer
				// branches below work the same way.
				int startPos = lineData.lastIndexOf('=');
				if (startPos >= 0)
				{
					String valueStr = lineData.substring(startPos + 1).trim();
					String number = "";
					for (int i = 0; i < valueStr.length(); i++)
					{
						char currentChar = valueStr.charAt(i);
						if (!Character.isDigit(currentChar))
							break;
						number += currentChar;
					}
					allKWP = Integer.parseInt(number);
				}
			}
			else if (lineData.startsWith("var AnzahlWR"))
			{
				validData = true;
				int startPos = lineData.lastIndexOf('=');
				if (startPos >= 0)
				{
					String valueStr = lineData.substring(startPos + 1).trim();
					String number = "";
					for (int i = 0; i < valueStr.length(); i++)
					{
						char currentChar = valueStr.charAt(i);
						if (!Character.isDigit(currentChar))
							break;
						number += currentChar;
					}
					allWR = Integer.parseInt(number);
				}
			}
			else if (lineData.startsWith("WRInfo["))
			{
				Matcher m = wrInfoPattern.matcher(lineData);
				if (m.matches())
				{
					String wrNr = m.group(1);
					Integer wrNumber = null;
					try
					{
						wrNumber = Integer.valueOf(wrNr);
					}
					catch (Exception ex)
					{
					}
					// The fields lie between the first '(' and the last ')', so any inner
					// parentheses stay in the string passed to the CSV splitter.
					int val1 = lineData.indexOf('(');
					int val2 = lineData.lastIndexOf(')');
					if ((wrNumber != null) && (val2 > val1))
					{
						String wrString = lineData.substring(val1 + 1, val2).trim();
						ArrayList<String> parseResult = SettingsHelper.parseCsvLine(wrString);
						// The third field is added as power. Lines with fewer fields are still
						// stored, but they add nothing to the computed totals.
						if (parseResult.size() >= 3)
						{
							calcKWP += Integer.parseInt(parseResult.get(2));
							calcWR++;
						}
						wrInfo.put(wrNumber, parseResult);
					}
				}
				// Marks the data valid even when the line did not match the pattern.
				validData = true;
			}
			else if (lineData.startsWith("var SollYearKWP"))
			{
				validData = true;
				int startPos = lineData.lastIndexOf('=');
				if (startPos >= 0)
				{
					String valueStr = lineData.substring(startPos + 1).trim();
					String number = "";
					for (int i = 0; i < valueStr.length(); i++)
					{
						char currentChar = valueStr.charAt(i);
						if (!Character.isDigit(currentChar))
							break;
						number += currentChar;
					}
					sollYearKWP = Integer.parseInt(number);
				}
			}
			else if (lineData.startsWith("var Intervall"))
			{
				validData = true;
				int startPos = lineData.lastIndexOf('=');
				if (startPos >= 0)
				{
					String valueStr = lineData.substring(startPos + 1).trim();
					String number = "";
					for (int i = 0; i < valueStr.length(); i++)
					{
						char currentChar = valueStr.charAt(i);
						if (!Character.isDigit(currentChar))
							break;
						number += currentChar;
					}
					interval = Integer.parseInt(number);
				}
			}
			else if (lineData.startsWith("var Verguetung"))
			{
				validData = true;
				int startPos = lineData.lastIndexOf('=');
				if (startPos >= 0)
				{
					String valueStr = lineData.substring(startPos + 1).trim();
					String number = "";
					for (int i = 0; i < valueStr.length(); i++)
					{
						char currentChar = valueStr.charAt(i);
						if (!Character.isDigit(currentChar))
							break;
						number += currentChar;
					}
					remuneration = Integer.parseInt(number);
				}
			}
			else if (lineData.startsWith("var Zaehlerkorrektur"))
			{
				validData = true;
				// The value lies between the first '=' and the last ';', so 'var Zaehlerkorrektur
				// = 1.05;' gives 1.05. A line without a trailing ';' leaves the factor untouched.
				int val1 = lineData.indexOf('=');
				if (val1 >= 0)
				{
					int val2 = lineData.lastIndexOf(';');
					if ((val2 >= 0) && (val2 > val1))
					{
						String valueStr = lineData.substring(val1 + 1, val2).trim();
						try
						{
							correction = Double.parseDouble(valueStr);
						}
						catch (NumberFormatException e)
						{
							// ignored, error in cfg data
						}
					}
				}
			}
			else if (lineData.startsWith("var FirmwareDate"))
			{
				// This branch must be tested before 'var Firmware', because 'var FirmwareDate'
				// also starts with 'var Firmware' and would otherwise land in the firmware field.
				validData = true;
				int startPos = lineData.lastIndexOf('=');
				if (startPos >= 0)
				{
					String valueStr = lineData.substring(startPos + 1).trim();
					// Only quotes are removed, so '"1.2.3";' becomes '1.2.3;' with the semicolon
					// kept.
					firmwareDate = ((valueStr != null) ? valueStr.replaceAll("\"", "") : firmwareDate);
				}
			}
			else if (lineData.startsWith("var Firmware"))
			{
				validData = true;
				int startPos = lineData.lastIndexOf('=');
				if (startPos >= 0)
				{
					String valueStr = lineData.substring(startPos + 1).trim();
					firmware = ((valueStr != null) ? valueStr.replaceAll("\"", "") : firmware);
				}
			}
			else if (lineData.startsWith("var SLTyp"))
			{
				validData = true;
				int startPos = lineData.lastIndexOf('=');
				if (startPos >= 0)
				{
					String valueStr = lineData.substring(startPos + 1).trim();
					hardware = ((valueStr != null) ? valueStr.replaceAll("\"", "") : hardware);
				}
			}
			else if (lineData.startsWith("var sollMonth"))
			{
				validData = true;
				int val1 = lineData.indexOf('(');
				if (val1 >= 0)
				{
					int val2 = lineData.lastIndexOf(')');
					if ((val2 >= 0) && (val2 > val1))
					{
						String valueStr = lineData.substring(val1 + 1, val2).trim();
						if (valueStr != null)
						{
							// Exactly twelve comma-separated monthly values are needed, and dots
							// are removed, so '1.250' becomes 1250. Too few tokens or a non-number
							// leaves sollMonth null, and tokens after the twelfth are ignored.
							sollMonth = new int[12];
							StringTokenizer tokenizer = new StringTokenizer(valueStr, ",");
							int i = 0;
							while (i < 12)
							{
								if (tokenizer.hasMoreTokens())
								{
									try
									{
										sollMonth[i++] = Integer.parseInt(tokenizer.nextToken().replaceAll("\\.", ""));
									}
									catch (NumberFormatException ex)
									{
										sollMonth = null;
										break;
									}
								}
								else
								{
									sollMonth = null;
									break;
								}
							}
						}
					}
				}
			}
		}

		BaseVars resVars = null;

		if (validData)
		{
			resVars = new BaseVars();
			// Declared totals take priority. A zero or negative declaration, which includes an
			// absent line, falls back to the values summed from WRInfo lines. For example, with
			// AnzahlWR missing, three WRInfo lines of at least three fields give inverterCount 3.
			resVars.inverterCount = ((allWR <= 0) ? calcWR : allWR);
			resVars.power = ((allKWP <= 0) ? calcKWP : allKWP);
			resVars.sollYear = sollYearKWP;
			resVars.interval = interval;
			resVars.remuneration = remuneration;
			resVars.factor = correction;
			resVars.firmware = firmware;
			resVars.firmwareDate = firmwareDate;
			resVars.slType = hardware;
			resVars.values = sollMonth;
			resVars.extraMap = wrInfo;
		}

		return resVars;
	}
}
