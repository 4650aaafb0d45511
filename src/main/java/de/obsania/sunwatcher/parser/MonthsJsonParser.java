/*
 * Gson deserializes the response into a MonthsCall, and the valid yields become a MeasurementList
 * whose list is the filtered collection itself. Entries that are null, lack a month or watt-hours,
 * or do not match "YYYY-MM" are skipped. Returns null for an absent or empty response and when
 * filtering leaves nothing.
 */
package de.obsania.sunwatcher.parser;

import com.google.gson.Gson;
import de.obsania.sunwatcher.model.Measurement;
import de.obsania.sunwatcher.model.MeasurementList;
import de.obsania.sunwatcher.model.pvlog.months.MonthsCall;
import de.obsania.sunwatcher.model.pvlog.months.Yields;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Converts monthly yields into measurements for inverter 0. Year and month come from each entry's month
 * string.
 */
public class MonthsJsonParser extends BaseProcessor<MeasurementList>
{
	@Override
	MeasurementList parse(InputStream inputStream)
	{
		return parseMonthsJson(inputStream);
	}
	
	MeasurementList parseMonthsJson(
			final InputStream inputStream
			)
   {
		MeasurementList result=null;

		final MonthsCall monthsCall=new Gson().fromJson(new InputStreamReader(inputStream),MonthsCall.class);
		if(monthsCall==null || monthsCall.getResult()==null || monthsCall.getResult().getYields()==null || monthsCall.getResult().getYields().isEmpty())
			result=null;
		else
		{
			final List<Yields> _yields=monthsCall.getResult().getYields();
			final ArrayList<Measurement> fileteredYields=new ArrayList<Measurement>();
			for(Yields yield:_yields)
			{
				if(yield==null || yield.getMonth()==null || yield.getWatthours()==null)
					continue;
				final Matcher m=MONTH_PATTERN.matcher(yield.getMonth());
				if(!m.matches())
					continue;
				final Measurement value=new Measurement();
				value.inverter=0;
				// The groups are digits only, so parseInt does not throw. The month is taken
				// one-based as written, with no range check.
				value.year=Integer.parseInt(m.group(1));
				value.month=Integer.parseInt(m.group(2));
				// energy holds the watt-hour figure as a double.
				value.energy=yield.getWatthours().doubleValue();
				fileteredYields.add(value);
			}
			if(fileteredYields.isEmpty())
				result=null;
			else
			{
				result=new MeasurementList();
				result.measurements=fileteredYields;
			}
		}		
		return result;
   }
	
	/**
	 * Whole-string match, so a month string that carries a day part is skipped.
	 */
	static Pattern MONTH_PATTERN=Pattern.compile("(\\d{4})-(\\d{2})");
}
