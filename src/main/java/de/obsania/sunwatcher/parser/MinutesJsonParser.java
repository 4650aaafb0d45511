/*
 * Turns a minute-level yields JSON response into a single day series of watt readings. It finds
 * the first entry with a usable day, measures the sampling interval between that entry and the
 * next, and sizes the slot array from that interval. Each entry from the start onward is placed by
 * its "HH:mm" time alone; the day field is not used for placement. Returns null for fewer than two
 * yields, no usable start entry, or a non-positive interval.
 */
package de.obsania.sunwatcher.parser;

import com.google.gson.Gson;
import de.obsania.sunwatcher.model.Series;
import de.obsania.sunwatcher.model.TimeSeriesPoint;
import de.obsania.sunwatcher.model.pvlog.minutes.MinutesCall;
import de.obsania.sunwatcher.model.pvlog.minutes.Yields;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MinutesJsonParser extends BaseProcessor<Series[]>
{
	@Override
	Series[] parse(InputStream inputStream)
	{
		return parseMinutesJson(inputStream);
	}
	
	/**
	 * Returns the seconds from y1 to y2, built from each entry's day and time in the default zone.
	 * Returns -1 when a field is missing or does not match, or when y2 is not after y1. For
	 * example, 10:00 and 10:05 on the same day give 300.
	 */
	private int intervalSeconds(
			final Yields y1,
			final Yields y2
			)
	{
		int interval=-1;
		
		if(y1==null || y1.getTime()==null || y1.getDay()==null || y2==null || y2.getTime()==null || y2.getDay()==null)
			return interval;
		
		final Matcher m1sday=DAY_PATTERN.matcher(y1.getDay());
		if(m1sday.matches())
		{
			int year=Integer.parseInt(m1sday.group(1));
			int month=Integer.parseInt(m1sday.group(2));
			int day=Integer.parseInt(m1sday.group(3));
			final Matcher m1stime=TIME_PATTERN.matcher(y1.getTime());
			if(m1stime.matches())
			{
				int hour=Integer.parseInt(m1stime.group(1));
				int minute=Integer.parseInt(m1stime.group(2));
				// GregorianCalendar months are zero-based, hence month-1.
				final GregorianCalendar cal1=new GregorianCalendar(year,month-1,day,hour,minute);
				
				final Matcher m2sday=DAY_PATTERN.matcher(y2.getDay());
				if(m2sday.matches())
				{
					year=Integer.parseInt(m2sday.group(1));
					month=Integer.parseInt(m2sday.group(2));
					day=Integer.parseInt(m2sday.group(3));
					final Matcher m2stime=TIME_PATTERN.matcher(y2.getTime());
					if(m2stime.matches())
					{
						hour=Integer.parseInt(m2stime.group(1));
						minute=Integer.parseInt(m2stime.group(2));
						final GregorianCalendar cal2=new GregorianCalendar(year,month-1,day,hour,minute);
							
						final long millisInterval=cal2.getTimeInMillis()-cal1.getTimeInMillis();
						// The time pattern has no seconds, so the interval is always a whole
						// number of minutes (a multiple of 60).
						final int sInterval=(int)(millisInterval/1000);
						interval=sInterval<=0?-1:sInterval;
					}
				}
			}
		}
		
		return interval;
	}
	
	Series[] parseMinutesJson(
			final InputStream inputStream
			)
   {
		Series[] result=null;

		final MinutesCall minutesCall=new Gson().fromJson(new InputStreamReader(inputStream),MinutesCall.class);
		if(minutesCall==null || minutesCall.getResult()==null || minutesCall.getResult().getYields()==null)
			result=null;
		else if(minutesCall.getResult().getYields().size()<2)
			result=null;
		else
		{
			final List<Yields> yields=minutesCall.getResult().getYields();
			
			// find the minute the monitoring starts
			int startIndex=-1;
			if(true)
			{
				final int size=yields.size();
				for(int index=0;index<size;index++)
				{
					if(yields.get(index)==null || yields.get(index).getDay()==null)
						continue;
					final Matcher m=DAY_PATTERN.matcher(yields.get(index).getDay());
					if(!m.matches())
						continue;
					int year=Integer.parseInt(m.group(1));
					int month=Integer.parseInt(m.group(2));
					int day=Integer.parseInt(m.group(3));
					// Digit groups always parse to zero or more, so this check only rejects an
					// all-zero year, month or day.
					if(year>=1 && month>=1 && day>=1)
					{
						startIndex=index;
						break;
					}
				}
			}
			// A following entry is needed to measure the interval; without one the result is null.
			if(startIndex<0 || startIndex+1>=yields.size())
				return null;
			
			// Only the first pair is measured, and all later gaps are treated as equal to it.
			final int interval=intervalSeconds(yields.get(startIndex),yields.get(startIndex+1));
			if(interval<1)
				result=null;
			else // interval >=1
			{				
				// With a 300-second interval there are 288 slots per day and 12 per hour. An
				// interval over a day gives zero slots, and the empty array is still returned.
				final int timePointsPerDay=86400/interval;
				final int timePointsPerHour=3600/interval;
				final TimeSeriesPoint[] ar=new TimeSeriesPoint[timePointsPerDay];
				
				final int size=yields.size();
				for(int index=startIndex;index<size;index++)
				{
					final Yields yield=yields.get(index);
					if(yield==null || yield.getTime()==null || yield.getWatts()==null)
						continue;
					final Matcher m=TIME_PATTERN.matcher(yield.getTime());
					if(!m.matches())
						continue;
					int hour=Integer.parseInt(m.group(1));
					int minute=Integer.parseInt(m.group(2));
					// With 300 s, 14:20 gives 14*12 + 20*60/300 = 168 + 4 = 172. Minutes between
					// slot boundaries round down, so two readings can share a slot and the later
					// one wins. Indexes past the day are dropped by the check below.
					int tpIndex=hour*timePointsPerHour+minute*60/interval;
					if(tpIndex<timePointsPerDay)
					{
						final TimeSeriesPoint p=new TimeSeriesPoint();
						p.valueC=yield.getWatts().doubleValue();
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
	
	/**
	 * Both patterns must match the whole string; TIME_PATTERN accepts only "HH:mm" with no
	 * seconds.
	 */
	static Pattern DAY_PATTERN=Pattern.compile("(\\d{4})-(\\d{2})-(\\d{2})");
	static Pattern TIME_PATTERN=Pattern.compile("(\\d{2}):(\\d{2})");
}
