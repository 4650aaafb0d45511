/*
 * Extracts selected system details from the first line of a status stream into a string map. The
 * line is split on ';' and must have at least four sections. The comma-separated first section
 * gives name, size, inverter count, install date and status interval. The first field of the
 * second section gives the export tariff, and the third section can set a team flag. When a
 * section or field count falls short, whatever was collected so far is returned, which is an empty
 * map when the first checks fail.
 */
package de.obsania.sunwatcher.parser;

import de.obsania.sunwatcher.util.SettingsHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 
 * Diese Klasse dient zum Parsen von System-Infos
 * Die Daten erhält sie hierbei aus einem Stream
 * 
 */
public class SystemInfoParser extends BaseProcessor<Map<String, String>>
{
	@Override
	Map<String, String> parse(InputStream source) throws IOException
	{
		return parseInfo(source);
	}

	Map<String, String> parseInfo(InputStream source) throws IOException
	{
		Map<String, String> resMap = new HashMap<String, String>();
		BufferedReader reader = new BufferedReader(new InputStreamReader(source));
		String lineData = reader.readLine();
		if (lineData != null)
		{
			ArrayList<String> tokens = SettingsHelper.splitKeepingEmpty(lineData,";");
			if (tokens.size() >= 4)
			{
				ArrayList<String> systemData = SettingsHelper.splitKeepingEmpty(tokens.get(0),",");
				// At least 16 fields are required, though only indices 0, 1, 6, 12 and 15 are
				// read.
				if (systemData.size() >= 16)
				{
					resMap.put("SystemName", systemData.get(0));
					resMap.put("SystemSize", systemData.get(1));
					resMap.put("NumberOfInverters", systemData.get(6));
					resMap.put("InstallDate", systemData.get(12));
					resMap.put("StatusInterval", systemData.get(15));

					ArrayList<String> taxData = SettingsHelper.splitKeepingEmpty(tokens.get(1),",");
					if (taxData.size() >= 1)
					{
						resMap.put("ExportTariff", taxData.get(0));

						ArrayList<String> inverterData = SettingsHelper.splitKeepingEmpty(tokens.get(2),",");
						// contains compares whole fields, so the flag is set only when one field
						// is exactly '600'; otherwise the key is absent rather than 'false'.
						if (inverterData.contains("600")) // Team 600
							resMap.put("PVOUTPUT_TEAM", Boolean.toString(true));

						if ((resMap == null) || resMap.isEmpty())
							return null;
					}
				}
			}
		}
		return resMap;
	}
}
