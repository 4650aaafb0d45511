/*
 * Scans the stream for the first trimmed line starting with "PAC;" and returns it under the key
 * PAC_MAX in a one-entry map. Reading stops at that line. Returns null when no such line exists.
 */
package de.obsania.sunwatcher.parser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

public class PacMaxParser extends BaseProcessor<Map<String,String>>
{
	@Override
	Map<String,String> parse(InputStream inputStream) throws IOException
	{
		return parsePacMax(inputStream);
	}
	
	Map<String,String> parsePacMax(
			final InputStream inputStream
			) throws IOException
   {
		final BufferedReader reader=new BufferedReader(new InputStreamReader(inputStream));

		Map<String,String> pacData=null;
		
		if(true)
		{
			pacData=new HashMap<String,String>();

			while(true)
			{
				String line=reader.readLine();
				if(line==null)
					break;
				
				line=line.trim();
				
				if(line.startsWith("PAC;"))
				{
					// The value is the full trimmed line, including the "PAC;" prefix, not split
					// into fields.
					pacData.put(PAC_MAX,line);
					break;
				}
			}
		}
		
		if(pacData==null || pacData.isEmpty())
			pacData=null;
		
		return pacData;
   }

	/**
	 * The only key the returned map can hold.
	 */
	public static final String PAC_MAX="PAC_MAX";
}
