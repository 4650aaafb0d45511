package de.obsania.sunwatcher.parser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Returns the server's answer as one trimmed text, its lines joined by a blank. An empty answer
 * gives null.
 */
public class TeamJoinParser extends BaseProcessor<String>
{
	@Override
	String parse(InputStream inputStream) throws IOException
	{
		BufferedReader reader=new BufferedReader(new InputStreamReader(inputStream));
		StringBuilder text=new StringBuilder();

		while(true)
		{
			String line=reader.readLine();
			if(line==null)
				break;

			text.append(line.trim()).append(' ');
		}

		String answer=text.toString().trim();
		return answer.length()>0 ? answer : null;
	}
}
