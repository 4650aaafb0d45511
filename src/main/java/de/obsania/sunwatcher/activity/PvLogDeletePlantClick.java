/*
 * Handles the PV-Log editor's delete button. It logs the press, then builds a confirmation dialog
 * that carries a PvLogDeletePlantRunnable, which issues the delete when run. Finally it stores
 * that dialog on the activity and shows it.
 */
package de.obsania.sunwatcher.activity;

import android.view.View;

import de.obsania.sunwatcher.R;
import de.obsania.sunwatcher.util.LogUtil;
import de.obsania.sunwatcher.util.SettingsHelper;

/*default*/ class PvLogDeletePlantClick implements View.OnClickListener {

	final FacilityEditPvLog pvLogActivity;
	PvLogDeletePlantClick(FacilityEditPvLog parent) {
		pvLogActivity = parent;
	}
	
	@Override
	public void onClick(View pView) {

			LogUtil.logButtonPress(pvLogActivity.facilityId, "DeletePlantBtn");
		
			// The text in the name field fills the placeholder of the confirmation string.
			final String confirmMessage = pvLogActivity.getString(R.string.settings_confirm_facility_delete, pvLogActivity.name.getText());

			pvLogActivity.dialog = SettingsHelper.showInfoDialog(pvLogActivity, 
					confirmMessage, 
					new PvLogDeletePlantRunnable(this));
						
			pvLogActivity.dialog.show();
		
	}
	
}
