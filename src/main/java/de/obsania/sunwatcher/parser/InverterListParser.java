/*
 * Reads an inverter export and turns its data rows into ServerInfo objects. parseRows ignores
 * everything until a header line starting with POWERDOG_ID;NAME. It then converts each following
 * row that matches the field pattern and stops at the first row that does not. Without the header,
 * or with no rows after it, it returns null.
 */
package de.obsania.sunwatcher.parser;

import de.obsania.sunwatcher.model.ServerInfo;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 
 * Diese Klasse dient zum Ermitteln von Powerdog-Parametern über den Inverter-Export
 * Die Daten bekommt sie in Form aus einem Stream
 *
 */
public class InverterListParser extends BaseProcessor<ServerInfo[]>
{
	/**
	 * A row needs at least eight ';'-separated fields. Group 1 is greedy and absorbs any extra
	 * leading fields, so group 2 is the seventh field from the end and group 3 the second from the
	 * end.
	 */
	static Pattern rowPattern = Pattern.compile("(.+);(.*);.*;.*;.*;.*;(.*);.*");

	@Override
	ServerInfo[] parse(InputStream source) throws IOException
	{
		return parseRows(source);
	}

	ServerInfo[] parseRows(InputStream source) throws IOException
	{
		DataInputStream dis = new DataInputStream(new BufferedInputStream(source));
		int state = 0;
		ArrayList<ServerInfo> serverList = null;
		String lineData = null;

		while ((lineData = dis.readLine()) != null)
		{
			lineData = lineData.trim();
			if (state == 0)
			{
				if (lineData.startsWith("POWERDOG_ID;NAME"))
				{
					state = 1;
					serverList = new ArrayList<ServerInfo> ();
				}

			}
			else
			{
				Matcher m = rowPattern.matcher(lineData);
				if (m.matches())
				{
					String powerdogId = m.group(1);
					String name = m.group(2);
					String serialNumber = m.group(3);
					ServerInfo server = new ServerInfo();
					// The first group fills serverUrl, the second serverUser and the third
					// serverName.
					server.serverUrl = powerdogId;
					server.serverUser = name;
					server.serverName = serialNumber;
					serverList.add(server);
				}
				else
				{
					// die erste nicht passende Zeile beendet die Liste
					break;
				}
			}
		}

		ServerInfo[] resArray = null;
		if ((serverList == null) || serverList.isEmpty())
			resArray = null;
		else
			resArray = serverList.toArray(new ServerInfo[serverList.size()]);
		return resArray;
	}
}
