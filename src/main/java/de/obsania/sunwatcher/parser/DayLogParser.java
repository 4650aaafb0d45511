/*
 * Reads a semicolon-separated day log into a single series of time slots, one slot per refresh
 * interval across a day. Lines before a header starting with "DateTime;Value" are skipped. After
 * the header, each line must match LINE_PATTERN or reading stops. Each timestamp becomes an hour
 * and minute in the plant's configured zone, or in the default zone if none is set, and its value
 * is stored at the matching slot. Returns null when no header is found.
 */
package de.obsania.sunwatcher.parser;

import de.obsania.sunwatcher.model.AppSettings;
import de.obsania.sunwatcher.model.Series;
import de.obsania.sunwatcher.model.TimeSeriesPoint;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DayLogParser extends BaseProcessor<Series[]>
{
	final AppSettings plant;
	
	@Override
	Series[] parse(InputStream inputStream) throws IOException
	{
		return parseLog(inputStream);
	}
	
	public DayLogParser(
			final AppSettings plant
			)
	{
		this.plant=plant;
	}
	
	Series[] parseLog(
			final InputStream inputStream
			) throws IOException
   {
		Series[] result=null;
		
		BufferedReader reader=new BufferedReader(new InputStreamReader(inputStream));

		TimeSeriesPoint[] ar=null;
		// With a refreshRate of 300, a day has 86400/300 = 288 slots and an hour has 3600/300 =
		// 12.
		final int timePointsPerDay=86400/plant.refreshRate;
		final int timePointsPerHour=3600/plant.refreshRate;
		
		GregorianCalendar calendar=null;
		// TimeZone maps an ID it does not know to GMT. Any exception leaves calendar null, so the
		// default-zone calendar below is used.
		try
		{
			final String pdTz=plant.getPowerdogTz();
			if(pdTz!=null)
			{
				final TimeZone tz=TimeZone.getTimeZone(pdTz);
				calendar=new GregorianCalendar(tz);
			}
		}
		catch(Exception e)
		{
		}
		if(calendar==null)
			calendar=new GregorianCalendar();
		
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
						// The array is created only once the header is seen, so without a header
						// ar stays null and the method returns null.
						ar=new TimeSeriesPoint[timePointsPerDay];
					}
					continue;
				}
				
				final Matcher m=LINE_PATTERN.matcher(line);
				if(!m.matches())
				{
					// The first non-matching line ends parsing, and later lines are ignored even
					// if they would match.
					break;
				}
				
				int hour=-1;
				int minute=-1;
				final String dateStr=m.group(1);
				if(true)
				{
					try
					{
						// Appending " GMT" makes the timestamp parse as UTC. The calendar then
						// yields the hour and minute in the plant's zone.
						final Date date=DATE_FORMAT.parse(dateStr+" GMT");
						calendar.setTime(date);
						hour=calendar.get(GregorianCalendar.HOUR_OF_DAY);
						minute=calendar.get(GregorianCalendar.MINUTE);
					}
					catch(Exception e)
					{
						System.out.println(e);
					}
				}
				final String valueStr=m.group(2);
				// The -1 start makes an unparsable number fail the check below. The negated
				// comparison also rejects NaN and anything at or below -1.
				double value=-1;
				try
				{
					value=Double.valueOf(valueStr);
				}
				catch(Exception e)
				{
				}
				
				if(hour<0 || hour>23 || minute<0 || minute>59 || !(value>-1))
				{
					continue;
				}
				
				// With a refreshRate of 300, 13:35 gives 35*60/300 + 13*12 = 7 + 156 = 163. A
				// later line for the same slot overwrites an earlier one.
				final int timePointIndex=minute*60/plant.refreshRate+hour*timePointsPerHour;
				if(timePointIndex<timePointsPerDay && ar!=null)
				{
					final TimeSeriesPoint p=new TimeSeriesPoint();
					p.valueC=value;
					ar[timePointIndex]=p;
				}
			}
		}
		
		// ar can be empty when refreshRate exceeds 86400, since timePointsPerDay is then 0.
		if(ar==null || ar.length<1)
			result=null;
		else
		{
			result=new Series[1];
			result[0]=new Series();
			result[0].points=ar;	
		}
		
		return result;
   }
	
	/**
	 * The date separators match any single character. Group 2 is the text after the last
	 * semicolon, because the first .* is greedy.
	 */
	static Pattern LINE_PATTERN=Pattern.compile("(\\d{4}.\\d{2}.\\d{2}[ ]\\d{2}:\\d{2}:\\d{2}).*;(.*)");
	/**
	 * Dates captured with separators other than '-' fail to parse with this format; the exception
	 * is printed and the line is skipped.
	 */
	static SimpleDateFormat DATE_FORMAT=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss z");
}
