/*
 * Converts a JSON array of RefuValue readings into one day's series of time slots. The gap between
 * the first two entries sets the slot size. Each reading's Unix timestamp, read in GMT, maps to a
 * slot by hour and minute. Readings with a missing value or timestamp, or an unparsable timestamp,
 * are skipped. Returns null for fewer than two entries or a non-positive interval.
 */
package de.obsania.sunwatcher.parser;

import com.google.gson.Gson;
import de.obsania.sunwatcher.model.AppSettings;
import de.obsania.sunwatcher.model.Series;
import de.obsania.sunwatcher.model.TimeSeriesPoint;
import de.obsania.sunwatcher.model.refulog.RefuValue;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class RefuValueParser extends BaseProcessor<Series[]>
{
	final AppSettings plant;
	
	@Override
	Series[] parse(InputStream inputStream)
	{
		return parseRefuValues(inputStream);
	}
	
	public RefuValueParser(
			final AppSettings plant
			)
	{
		this.plant=plant;
	}
	
	/**
	 * Returns the whole seconds from y1 to y2, given as Unix-second strings. Returns -1 when
	 * either is missing or unparsable, or when y2 is not later; "1000" and "1300" give 300. The
	 * calendars are only used for milliseconds, so their zone does not affect the result.
	 */
	private int intervalSeconds(
			final RefuValue y1,
			final RefuValue y2
			)
	{
		int interval=-1;
		
		if(y1==null || y1.getDateUnixFormat()==null || y2==null || y2.getDateUnixFormat()==null)
			return interval;
		
		GregorianCalendar cal1=null;
		try
		{
			cal1=new GregorianCalendar();
			cal1.setTimeInMillis(Long.parseLong(y1.getDateUnixFormat())*1000);
		}
		catch(Exception e)
		{
			cal1=null;
		}
				
		GregorianCalendar cal2=null;
		try
		{
			cal2=new GregorianCalendar();
			cal2.setTimeInMillis(Long.parseLong(y2.getDateUnixFormat())*1000);
		}
		catch(Exception e)
		{
			cal2=null;
		}		
		
		if(cal1!=null && cal2!=null)
		{
			final long millisInterval=cal2.getTimeInMillis()-cal1.getTimeInMillis();
			final int sInterval=(int)(millisInterval/1000);
			interval=sInterval<=0?-1:sInterval;
		}
		
		return interval;
	}
	
	Series[] parseRefuValues(
			final InputStream inputStream
			)
   {
		Series[] result=null;

		final RefuValue[] refuValues=new Gson().fromJson(new InputStreamReader(inputStream),RefuValue[].class);
		if(refuValues==null || refuValues.length<2)
			result=null;
		else
		{
			// Only the first two entries are measured. A null or malformed first entry makes the
			// interval -1 and the result null.
			final int interval=intervalSeconds(refuValues[0],refuValues[1]);
			if(interval<1)
				result=null;
			else // interval >=1
			{				
				// With a 60-second interval there are 1440 slots per day and 60 per hour.
				final int timePointsPerDay=86400/interval;
				final int timePointsPerHour=3600/interval;
				
				GregorianCalendar calendar=null;
				try
				{
					// The fixed GMT zone means slots follow UTC time, not the plant's zone.
					final String tz="GMT";
					if(tz!=null && tz.trim().length()>0)
					{
						final TimeZone _tz=TimeZone.getTimeZone(tz);
						calendar=new GregorianCalendar(_tz);
					}
				}
				catch(Exception e)
				{
				}
				if(calendar==null)
					calendar=new GregorianCalendar();
				
				final TimeSeriesPoint[] ar=new TimeSeriesPoint[timePointsPerDay];
				for(final RefuValue value:refuValues)
				{
					if(value==null || value.getDateUnixFormat()==null || value.getValue()==null)
						continue;
					try
					{
						calendar.setTimeInMillis(Long.parseLong(value.getDateUnixFormat())*1000);
					}
					catch(Exception e)
					{
						continue;
					}
					int hour=-1;
					int minute=-1;
					hour=calendar.get(GregorianCalendar.HOUR_OF_DAY);
					minute=calendar.get(GregorianCalendar.MINUTE);
					// With 300 s, 09:47 gives 9*12 + 47*60/300 = 108 + 9 = 117. Seconds in the
					// timestamp are ignored and minutes round down to a slot, so the later of two
					// readings in one slot wins.
					int tpIndex=hour*timePointsPerHour+minute*60/interval;
					if(tpIndex<timePointsPerDay)
					{
						final TimeSeriesPoint p=new TimeSeriesPoint();
						p.valueC=value.getValue().doubleValue();
						ar[tpIndex]=p;
					}
				}
						
				result=new Series[1];
				result[0]=new Series();
				result[0].points=ar;
				}
		}		
		return result;
   }
}
