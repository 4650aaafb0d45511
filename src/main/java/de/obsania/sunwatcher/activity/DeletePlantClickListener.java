/*
 * Logs the press and builds a confirmation text with the entered facility name. It then shows an
 * info dialog, kept in edit.dialog, whose confirm action is a DeletePlantTask.
 */
package de.obsania.sunwatcher.activity;

import android.view.View;

import de.obsania.sunwatcher.R;
import de.obsania.sunwatcher.util.LogUtil;
import de.obsania.sunwatcher.util.SettingsHelper;

class DeletePlantClickListener implements View.OnClickListener {

	final FacilityEdit edit;
	
	DeletePlantClickListener(FacilityEdit pEdit) {
		edit = pEdit;
	}
	
	@Override
	public void onClick(View v) {
		
		LogUtil.logButtonPress(edit.facilityId, "DeletePlantBtn");

		String message = edit.getString(R.string.settings_confirm_facility_delete, edit.nameField.getText());
		
		edit.dialog = SettingsHelper.showInfoDialog(edit, message, new DeletePlantTask(this));
		edit.dialog.show();

				
	}

}
