/*
 * Saves the resize-test widget's setup when the button is clicked. It reads the facility and unit
 * chosen in the activity's two spinners and the width and height typed into its text fields, then
 * stores them for the widget id. It then logs the creation, asks for a widget update and returns
 * RESULT_OK with that widget id before closing the activity.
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

class ResizeTestSaveClickListener implements View.OnClickListener
{

	final WidgetResizeTestConfigActivity activity;

	ResizeTestSaveClickListener(WidgetResizeTestConfigActivity act)
	{
		activity = act;
	}

	//---------------------------------------------------------------------------
	@Override
	public void onClick(View v)
	{
		//get parameters from widget
		NamedItem selFacility = (NamedItem)activity.facilitySpinner.getSelectedItem();

		// With no facility selected, the activity closes without setting a result, so nothing is
		// stored.
		if(selFacility == null)
		{
			activity.finish();
			return;
		}
		long facilityId = selFacility.key;
		
		NamedItem selUnit = (NamedItem)activity.valueSpinner.getSelectedItem();

		// The -1 stays and is saved when the field is empty or not a plain integer, e.g. "12a"
		// makes parseInt throw and leaves width at -1.
		int width = -1;
		String widthText = activity.widthField.getText()
				.toString();
		try
		{
			width = Integer.parseInt(widthText);
		}
		catch(Exception e)
		{
		}

		// Height follows the same rule as width, so invalid input is stored as -1.
		int height = -1;
		String heightText = activity.heightField.getText()
				.toString();
		try
		{
			height = Integer.parseInt(heightText);
		}
		catch(Exception e)
		{
		}
		
		//store selection in cache
		MyApp.settings.saveResizeTestWidget(activity.appWidgetId, facilityId, selUnit.key, width, height);
		
		LogUtil.logWidget(facilityId, "WidgetResizeTestCreate");
		
		// Make sure we pass back the original appWidgetId
		WidgetUpdater.updateResizeTestWidget(activity.appWidgetId);
		Intent resultValue = new Intent();
		resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, activity.appWidgetId);
		activity.setResult(Activity.RESULT_OK, resultValue);
		activity.finish();
	}

}
