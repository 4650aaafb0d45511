/*
 * Collects a year's monthly totals from a text export into a MeasurementList for the year given at
 * construction. Lines are ignored until one starts with "DateTime;Value", and the list is created
 * at that point. Each later matching line becomes a measurement until the first non-matching line
 * ends reading. Returns null when the header never appears or nothing is kept.
 */
package de.obsania.sunwatcher.parser;

import de.obsania.sunwatcher.model.Measurement;
import de.obsania.sunwatcher.model.MeasurementList;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads "MM;value" lines of one year into a MeasurementList. Every measurement is for inverter 0.
 */
public class MonthValueParser extends BaseProcessor<MeasurementList>
{
	final int year;
	
	@Override
	MeasurementList parse(InputStream inputStream) throws IOException
	{
		return parseMonthValues(inputStream);
	}
	
	public MonthValueParser(
			final int year
			)
	{
		this.year=year;
	}
	
	MeasurementList parseMonthValues(
			final InputStream inputStream
			) throws IOException
   {
		MeasurementList result=null;
		
		BufferedReader reader=new BufferedReader(new InputStreamReader(inputStream));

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
						// result stays null until the header, so the add below never meets a
						// missing list.
						result=new MeasurementList();
						result.measurements=new ArrayList<Measurement>();
					}
					continue;
				}
				
				final Matcher m=VALUE_PATTERN.matcher(line);
				// A footer or blank line after the data ends parsing here. A blank line in the
				// middle of the data drops everything after it.
				if(!m.matches())
					break;
				
				int month=-1;
				final String monthStr=m.group(1);
				if(true)
				{
					try
					{
						month=Integer.valueOf(monthStr);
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
				
				// Unparsable values stay -1 and are skipped, as are months outside 1..12 such as
				// "00" or "13".
				if(month<1 || month>12 || !(value>-1))
				{
					continue;
				}
				
				if(true)
				{
					final Measurement value0=new Measurement();
					value0.inverter=0;
					value0.year=year;
					value0.month=month;
					// The value is stored as read, with no unit conversion.
					value0.energy=value;
					result.measurements.add(value0);
				}
			}
		}
		
		if(result==null || result.measurements==null || result.measurements.isEmpty())
			result=null;
		
		return result;
   }
	
	/**
	 * Requires exactly two digits then ";", so a line such as "3;..." ends parsing.
	 */
	static Pattern VALUE_PATTERN=Pattern.compile("(\\d{2});(.*)");
}
