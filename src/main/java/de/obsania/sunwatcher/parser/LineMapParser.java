/*
 * Reads every line of the stream into a map, trimmed and keyed "LINE_1", "LINE_2" and so on in
 * reading order. Blank lines are stored too. Returns null for a stream with no lines.
 */
package de.obsania.sunwatcher.parser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

public class LineMapParser extends BaseProcessor<Map<String,String>>
{
	@Override
	Map<String,String> parse(InputStream inputStream) throws IOException
	{
		return parseLines(inputStream);
	}
	
	Map<String,String> parseLines(
			final InputStream inputStream
			) throws IOException
   {
		BufferedReader reader=new BufferedReader(new InputStreamReader(inputStream));

		Map<String,String> lines=null;
		// Numbering starts at 1, so the third line read is stored under "LINE_3".
		int lineNumber=1;
		
		if(true)
		{
			lines=new HashMap<String, String>();

			while(true)
			{
				String line=reader.readLine();
				if(line==null)
					break;
				
				line=line.trim();
				lines.put("LINE_"+lineNumber,line);
				lineNumber++;
			}
		}
		
		if(lines==null || lines.isEmpty())
			lines=null;
		
		return lines;
   }
}
