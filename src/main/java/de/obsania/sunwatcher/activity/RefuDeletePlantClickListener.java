/*
 * Logs the delete-plant press and asks for confirmation, naming the facility in the dialog. The
 * deletion runs later in RefuDeletePlantRunnable, which gets this listener to reach the activity.
 */
package de.obsania.sunwatcher.activity;

import android.view.View;

import de.obsania.sunwatcher.R;
import de.obsania.sunwatcher.util.LogUtil;
import de.obsania.sunwatcher.util.SettingsHelper;

class RefuDeletePlantClickListener implements View.OnClickListener {

	final FacilityEditRefulog activity;
	
	RefuDeletePlantClickListener(FacilityEditRefulog lActivity) {
		super();
		activity = lActivity;
	}
	
	/**
	 * Nothing is deleted here. RefuDeletePlantRunnable is handed to the confirmation dialog as its
	 * action.
	 */
	public void onClick(View view) {
		LogUtil.logButtonPress(activity.facilityId, "DeletePlantBtn");
		// The name is read from the edit field as currently typed, so unsaved edits show in the
		// prompt.
		String msg = activity.getString(R.string.settings_confirm_facility_delete, activity.nameEdit.getText());
		activity.dialog = SettingsHelper.showInfoDialog(activity, msg, new RefuDeletePlantRunnable(this));
		activity.dialog.show();
	}
}
