/*
 * Converts a JSON year response into a MeasurementList with one Measurement per recognised month,
 * all for inverter 0 and the year passed in. Labels are matched against three-letter English month
 * abbreviations, and values are scaled by 1000 into energy. Null comes back when the response has
 * no data or no entry qualifies.
 */
package de.obsania.sunwatcher.parser;

import com.google.gson.Gson;
import de.obsania.sunwatcher.model.Measurement;
import de.obsania.sunwatcher.model.MeasurementList;
import de.obsania.sunwatcher.model.suntrol.year.Data;
import de.obsania.sunwatcher.model.suntrol.year.YearCall;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class YearCallParser extends BaseProcessor<MeasurementList> {

	public YearCallParser(int year) {
		super();
		this.year = year;
	}
	
	final int year;
	
	
	@Override
	MeasurementList parse(InputStream input) {
		return parseYear(input);
	}
	
	
	MeasurementList parseYear(InputStream input) {
		Gson gson = new Gson();
		YearCall response = gson.fromJson(new InputStreamReader(input), YearCall.class);
		MeasurementList result;
		if ((response!=null) 
		&& (response.getData()!=null)
		&& (!response.getData().isEmpty())) {
			ArrayList<Measurement> months = new ArrayList<Measurement>();
			for (Data d : response.getData()) {
				if ((d==null) || (d.getLabel()==null) || (d.getValue()==null))
					continue;
				int month = -1;
				String label = d.getLabel();
				// The match ignores case, so "jan" and "JAN" both give 1; any other label leaves
				// -1 and the entry is skipped.
				if ("Jan".equalsIgnoreCase(label)) month = 1;
				else if ("Feb".equalsIgnoreCase(label)) month = 2;
				else if ("Mar".equalsIgnoreCase(label)) month = 3;
				else if ("Apr".equalsIgnoreCase(label)) month = 4;
				else if ("May".equalsIgnoreCase(label)) month = 5;
				else if ("Jun".equalsIgnoreCase(label)) month = 6;
				else if ("Jul".equalsIgnoreCase(label)) month = 7;
				else if ("Aug".equalsIgnoreCase(label)) month = 8;
				else if ("Sep".equalsIgnoreCase(label)) month = 9;
				else if ("Oct".equalsIgnoreCase(label)) month = 10;
				else if ("Nov".equalsIgnoreCase(label)) month = 11;
				else if ("Dec".equalsIgnoreCase(label)) month = 12;
				// Repeated month labels each add their own Measurement; nothing is merged.
				if (month<1) continue;
				Measurement measurement = new Measurement();
				measurement.inverter = 0;
				measurement.year = year;
				measurement.month = month;
				// Example: a value of 412.5 becomes energy 412500.0.
				measurement.energy = d.getValue().doubleValue()*1000.0d;
				months.add(measurement);
			}
			if (months.isEmpty())
				result = null;				
			else {
				result = new MeasurementList();
				result.measurements = months;				
			}			
		} else result = null;
		return result;
	}

}
