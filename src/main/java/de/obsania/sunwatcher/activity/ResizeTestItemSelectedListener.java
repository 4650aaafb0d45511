package de.obsania.sunwatcher.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import de.obsania.sunwatcher.MyApp;
import de.obsania.sunwatcher.model.AppSettings;
import de.obsania.sunwatcher.model.NamedItem;

import java.util.ArrayList;

/**Class to handle changes of the facility in spinner in WidgetResizeTestConfigActivity
 *
 */
class ResizeTestItemSelectedListener implements AdapterView.OnItemSelectedListener
{

	final WidgetResizeTestConfigActivity activity;


	ResizeTestItemSelectedListener(WidgetResizeTestConfigActivity act)
	{
		activity = act;
	}

	//----------------------------------------------------------------------------	    
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
	{
		NamedItem facility;
		
		// Any failure to read the facility at this position, such as an index outside the list,
		// leaves both spinners unchanged.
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

		//get last selected unit selection
		int unitPos = activity.valueSpinner.getSelectedItemPosition();
		// getSelectedItemPosition gives -1 when nothing is selected, so fall back to the first
		// unit.
		if(unitPos < 0)
		{
			unitPos = 0;
		}
		
		//prepare choice, which value to be output
		ArrayList<NamedItem> unitlist 	= new ArrayList<NamedItem>();	//value choices for spinner selection

		// The first three units keep this order in every list, so an index read from the old
		// adapter picks the same unit.
		unitlist.add(new NamedItem(20, "kWh/kWp"));
		unitlist.add(new NamedItem(10, "kWh"));
		unitlist.add(new NamedItem(40, "%"));
		
		AppSettings settings = MyApp.plantStore.getPlant(facility.key);
		
		// Without settings the key-30 entry is left out.
		if(settings != null)
		{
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
		activity.valueSpinner.setAdapter(valueSpinnerAdapter);

		// restoreStoredUnit works only once. The first selection restores the stored unit, and later
		// facility changes keep the index shown on screen.
		if(activity.restoreStoredUnit)
		{
			activity.restoreStoredUnit = false;
			
			//get last selected unit value from cache
			long valueId = MyApp.settings.getResizeTestWidgetValue(activity.appWidgetId);
			
			// If no entry matches the stored key, unitPos keeps the index from before.
			for(int i=0;i<unitlist.size();i++)
			{
				NamedItem currItem = unitlist.get(i);
				if(currItem.key == valueId)
				{
					unitPos = i;
					break;
				}
			}
		}

		if(unitPos >= unitlist.size())
		{
			unitPos = 0;
		}

		activity.valueSpinner.setSelection(unitPos);
	}

	//----------------------------------------------------------------------------	    
	@Override
	public void onNothingSelected(AdapterView<?> view)
	{
	}

}
