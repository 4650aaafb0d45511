/*
 * Deserializes a daily-yields JSON response with Gson and turns each yield that has a "YYYY-MM-DD"
 * day and a watt-hour value into a ValueRecord. Entries that are null, lack a day or value, or
 * whose day does not match are dropped. Returns a one-element array, or null when the response,
 * its yields, or the filtered list is empty.
 */
package de.obsania.sunwatcher.parser;

import com.google.gson.Gson;
import de.obsania.sunwatcher.model.ValueRecord;
import de.obsania.sunwatcher.model.ValueSeries;
import de.obsania.sunwatcher.model.pvlog.days.DaysCall;
import de.obsania.sunwatcher.model.pvlog.days.Yields;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DaysJsonParser extends BaseProcessor<ValueSeries[]>
{
	@Override
	ValueSeries[] parse(InputStream inputStream)
	{
		return parseDaysJson(inputStream);
	}
	
	ValueSeries[] parseDaysJson(
			final InputStream inputStream
			)
   {
		ValueSeries[] result=null;

		final DaysCall daysCall=new Gson().fromJson(new InputStreamReader(inputStream),DaysCall.class);
		if(daysCall==null || daysCall.getResult()==null || daysCall.getResult().getYields()==null || daysCall.getResult().getYields().isEmpty())
			result=null;
		else
		{
			final ArrayList<ValueRecord> fileteredYields=new ArrayList<ValueRecord>();
			for(final Yields yield:daysCall.getResult().getYields())
			{
				if(yield==null || yield.getDay()==null || yield.getWatthours()==null)
					continue;
				final Matcher m=DAY_PATTERN.matcher(yield.getDay());
				if(!m.matches())
					continue;
				final ValueRecord value=new ValueRecord();
				// The groups hold only digits, so parseInt cannot throw here. The month stays
				// one-based as written in the string.
				value.year=Integer.parseInt(m.group(1));
				value.month=Integer.parseInt(m.group(2));
				value.day=Integer.parseInt(m.group(3));
				// maxValue holds the day's watt-hour figure converted to double.
				value.maxValue=yield.getWatthours().doubleValue();
				fileteredYields.add(value);
			}
			if(fileteredYields.isEmpty())
				result=null;
			else
			{
				result=new ValueSeries[1];
				result[0]=new ValueSeries();
				result[0].records=fileteredYields.toArray(new ValueRecord[fileteredYields.size()]);
			}
		}		
		return result;
   }
	
	/**
	 * matches() needs the whole string to fit, so a day carrying a time suffix is dropped.
	 */
	static Pattern DAY_PATTERN=Pattern.compile("(\\d{4})-(\\d{2})-(\\d{2})");
}
