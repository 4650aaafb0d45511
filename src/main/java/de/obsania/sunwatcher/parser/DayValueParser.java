/*
 * Reads "DD;value" lines that follow a "DateTime;Value" header into one series of daily records,
 * stamping each with the year and month given at construction. Parsing stops at the first line not
 * matching VALUE_PATTERN. Lines with a day outside 1..31 or a value not above -1 are skipped.
 * Returns null if no header is found or no line survives.
 */
package de.obsania.sunwatcher.parser;

import de.obsania.sunwatcher.model.ValueRecord;
import de.obsania.sunwatcher.model.ValueSeries;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DayValueParser extends BaseProcessor<ValueSeries[]>
{
	final int year;
	/**
	 * Zero-based: records store monthIndex+1, so 0 becomes month 1.
	 */
	final int monthIndex;
	
	@Override
	ValueSeries[] parse(InputStream inputStream) throws IOException
	{
		return parseDayValues(inputStream);
	}
	
	public DayValueParser(
			final int year,
			final int monthIndex
			)
	{
		this.year=year;
		this.monthIndex=monthIndex;
	}
	
	ValueSeries[] parseDayValues(
			final InputStream inputStream
			) throws IOException
   {
		ValueSeries[] result=null;
		
		BufferedReader reader=new BufferedReader(new InputStreamReader(inputStream));

		ArrayList<ValueRecord> values=null;
		
		if(true)
		{
			int phase=0; // 0 - find start, 1 - parse
			
			while(true)
			{
				String line=reader.readLine();
				if(line==null)
					break;
				
				line=line.trim();
				
				if(phase==0)
				{
					if(line.startsWith("DateTime;Value"))
					{
						phase=1;
						// Created only at the header, so values is non-null whenever the parsing
						// branch below runs.
						values=new ArrayList<ValueRecord>();
					}
					continue;
				}
				
				final Matcher m=VALUE_PATTERN.matcher(line);
				if(!m.matches())
				{
					break;
				}
				
				int day=-1;
				final String dayStr=m.group(1);
				if(true)
				{
					try
					{
						day=Integer.valueOf(dayStr);
					}
					catch(Exception e)
					{
					}
				}
				final String valueStr=m.group(2);
				double value=-1;
				try
				{
					value=Double.valueOf(valueStr);
				}
				catch(Exception e)
				{
				}
				
				// Days are checked only against 1..31, not against the month's length, so day 31
				// is kept even in a 30-day month.
				if(day<1 || day>31 || !(value>-1))
				{
					continue;
				}
				
				if(true)
				{
					final ValueRecord value0=new ValueRecord();
					value0.year=year;
					value0.month=monthIndex+1;
					value0.day=day;
					value0.maxValue=value;
					values.add(value0);
				}
			}
		}
		
		if(values==null || values.isEmpty())
			result=null;
		else
		{
			result=new ValueSeries[1];
			result[0]=new ValueSeries();
			result[0].records=values.toArray(new ValueRecord[values.size()]);	
		}
		
		return result;
   }
	
	/**
	 * Requires exactly two digits before the semicolon, so a line like "7;5" does not match and
	 * ends parsing.
	 */
	static Pattern VALUE_PATTERN=Pattern.compile("(\\d{2});(.*)");
}
