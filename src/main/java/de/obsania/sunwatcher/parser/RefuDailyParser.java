/*
 * Reads a JSON array of RefuValue entries into one series of daily records. Each entry's
 * Unix-seconds timestamp is read in GMT to get the day of month, while the year and month come
 * from the constructor. Entries lacking a timestamp or value, or with an unparsable timestamp, are
 * skipped. Returns null when nothing remains.
 */
package de.obsania.sunwatcher.parser;

import com.google.gson.Gson;
import de.obsania.sunwatcher.model.AppSettings;
import de.obsania.sunwatcher.model.ValueRecord;
import de.obsania.sunwatcher.model.ValueSeries;
import de.obsania.sunwatcher.model.refulog.RefuValue;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class RefuDailyParser extends BaseProcessor<ValueSeries[]>
{
	final AppSettings plant;
	final int year;
	/**
	 * Zero-based: records store monthIndex+1.
	 */
	final int monthIndex;
	
	@Override
	ValueSeries[] parse(InputStream inputStream)
	{
		return parseRefuDaily(inputStream);
	}
	
	public RefuDailyParser(
			final AppSettings plant,
			final int year,
			final int monthIndex
			)
	{
		this.plant=plant;
		this.year=year;
		this.monthIndex=monthIndex;
	}
	
	ValueSeries[] parseRefuDaily(
			final InputStream inputStream
			)
   {
		ValueSeries[] result=null;

		final RefuValue[] refuValues=new Gson().fromJson(new InputStreamReader(inputStream),RefuValue[].class);
		if(refuValues==null || refuValues.length<1)
			result=null;
		else
		{
			GregorianCalendar calendar=null;
			try
			{
				// The zone is fixed to GMT rather than taken from the plant settings, so days
				// split at midnight UTC.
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
			
			final ArrayList<ValueRecord> yields=new ArrayList<ValueRecord>();
			for(final RefuValue refuValue:refuValues)
			{
				if(refuValue==null || refuValue.getDateUnixFormat()==null || refuValue.getValue()==null)
					continue;
				try
				{
					// Seconds times 1000 gives the milliseconds the calendar expects. A
					// non-numeric string throws and the entry is skipped.
					calendar.setTimeInMillis(Long.parseLong(refuValue.getDateUnixFormat())*1000);
				}
				catch(Exception e)
				{
					continue;
				}
				
				final ValueRecord value=new ValueRecord();
				value.year=year;
				value.month=monthIndex+1;
				// Only the day comes from the timestamp, so a timestamp from another month still
				// gets the constructor's year and month.
				value.day=calendar.get(GregorianCalendar.DAY_OF_MONTH);
				// The value is scaled by 1000 before storing; for example, 12.5 becomes 12500.0.
				value.maxValue=refuValue.getValue().doubleValue()*1000;
				yields.add(value);
			}
			
			if(yields.isEmpty())
				result=null;
			else
			{
				result=new ValueSeries[1];
				result[0]=new ValueSeries();
				result[0].records=yields.toArray(new ValueRecord[yields.size()]);
			}
		}		
		return result;
   }
}
