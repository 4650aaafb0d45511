/*
 * Handles the PowerDog editor's delete button. It logs the press, then builds a confirmation
 * dialog that carries a DogDeletePlantRunnable, which issues the delete when run. Finally it
 * stores that dialog on the activity and shows it.
 */
package de.obsania.sunwatcher.activity;

import android.view.View;

import de.obsania.sunwatcher.R;
import de.obsania.sunwatcher.util.LogUtil;
import de.obsania.sunwatcher.util.SettingsHelper;

/*default*/ class DogDeletePlantClick implements View.OnClickListener {

	final FacilityEditPowerDog dogActivity;
	DogDeletePlantClick(FacilityEditPowerDog parent) {
		dogActivity = parent;
	}
	
	@Override
	public void onClick(View pView) {

			LogUtil.logButtonPress(dogActivity.facilityId, "DeletePlantBtn");
		
			// The text in the facility's name field fills the placeholder of the confirmation
			// string resource.
			final String confirmMessage = dogActivity.getString(R.string.settings_confirm_facility_delete, dogActivity.name.getText());

			dogActivity.dialog = SettingsHelper.showInfoDialog(dogActivity, 
					confirmMessage, 
					new DogDeletePlantRunnable(this));
						
			dogActivity.dialog.show();
		
	}
	
}
