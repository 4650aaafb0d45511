package de.obsania.sunwatcher.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import de.obsania.sunwatcher.MyApp;
import de.obsania.sunwatcher.model.AppSettings;
import de.obsania.sunwatcher.model.NamedItem;

import java.util.ArrayList;

/**Class to handle changes of the facility in spinner in WidgetKleinConfigActivity
 *
 */
class KleinFacilitySelectedListener implements AdapterView.OnItemSelectedListener
{

	final WidgetKleinConfigActivity activity;


	KleinFacilitySelectedListener(WidgetKleinConfigActivity act)
	{
		activity = act;
	}

	//----------------------------------------------------------------------------	    
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
	{
		NamedItem facility;
		
		// Any failure to read the facility at this position, such as an index outside the list,
		// leaves the value spinner unchanged.
		try
		{
			facility = activity.facilities.get(position);
			
		}
		catch (Exception e1)
		{
			return;
		}
		
		if(facility == null)
		{
			return;
		}

		//prepare choice, which value to be output
		ArrayList<NamedItem> unitlist 	= new ArrayList<NamedItem>();	//value choices for spinner selection

		unitlist.add(new NamedItem(20, "kWh/kWp"));
		unitlist.add(new NamedItem(10, "kWh"));
		unitlist.add(new NamedItem(40, "%"));
		
		AppSettings settings = MyApp.plantStore.getPlant(facility.key);
		
		// Without settings for the facility, the key-30 entry is left out and only three units are
		// offered.
		if(settings != null)
		{
			// A null or blank currency falls back to the euro sign as the label. The key stays 30
			// either way.
			if(settings.currency == null || settings.currency.trim().length() <= 0)
			{
				unitlist.add(new NamedItem(30, "\u20AC"));					
			}
			else
			{
				unitlist.add(new NamedItem(30, settings.currency));
			}
		}
			
		ArrayAdapter<NamedItem> valueSpinnerAdapter = new ArrayAdapter<NamedItem>(activity, android.R.layout.simple_spinner_item, unitlist);	
		valueSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// Setting a new adapter drops the previous unit choice.
		activity.valueSpinner.setAdapter(valueSpinnerAdapter);
	}

	//----------------------------------------------------------------------------	    
	@Override
	public void onNothingSelected(AdapterView<?> view)
	{
	}

}
