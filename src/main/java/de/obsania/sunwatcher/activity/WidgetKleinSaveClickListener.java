/*
 * Saves the small widget's setup when the button is clicked. It takes the facility and unit keys
 * from the activity's two spinners and stores them for the widget id. It then logs the creation,
 * asks for a refresh of that widget, and returns RESULT_OK with the same id before finishing.
 */
package de.obsania.sunwatcher.activity;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;

import de.obsania.sunwatcher.MyApp;
import de.obsania.sunwatcher.model.NamedItem;
import de.obsania.sunwatcher.util.LogUtil;
import de.obsania.sunwatcher.util.WidgetUpdater;

class WidgetKleinSaveClickListener implements View.OnClickListener
{

	final WidgetKleinConfigActivity activity;

	WidgetKleinSaveClickListener(WidgetKleinConfigActivity act)
	{
		activity = act;
	}

	//---------------------------------------------------------------------------
	@Override
	public void onClick(View v)
	{
		//get parameters from widget
		NamedItem selFacility = (NamedItem)activity.facilitySpinner.getSelectedItem();

		// A missing facility selection ends the activity without a result, so no settings are
		// written.
		if(selFacility == null)
		{
			activity.finish();
			return;
		}
		long facilityId = selFacility.key;
		
		NamedItem item = (NamedItem)activity.valueSpinner.getSelectedItem();
		
		//store selection in cache
		MyApp.settings.saveKleinWidget(activity.appWidgetId, facilityId, item.key);
		
		// Logging runs only after the selection has been stored, and uses the facility id with a
		// fixed event name.
		LogUtil.logWidget(facilityId, "WidgetKleinCreate");
		
		// Make sure we pass back the original appWidgetId
		WidgetUpdater.updateKleinWidget(activity.appWidgetId);
		Intent resultValue = new Intent();
		resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, activity.appWidgetId);
		activity.setResult(Activity.RESULT_OK, resultValue);
		activity.finish();
	}

}
