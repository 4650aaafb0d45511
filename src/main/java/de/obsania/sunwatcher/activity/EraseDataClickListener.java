/*
 * Logs the press, then shows an info dialog, kept in edit.dialog, with the entered facility name
 * and the erase-data question. Its confirm action is an EraseDataTask.
 */
package de.obsania.sunwatcher.activity;

import android.view.View;

import de.obsania.sunwatcher.R;
import de.obsania.sunwatcher.util.LogUtil;
import de.obsania.sunwatcher.util.SettingsHelper;

class EraseDataClickListener implements View.OnClickListener {

	final FacilityEdit edit;
	
	EraseDataClickListener(FacilityEdit pEdit) {
		edit = pEdit;
	}
	
	@Override
	public void onClick(View v) {
		

		LogUtil.logButtonPress(edit.facilityId, "EraseDataBtn");
		
		String name = edit.nameField.getText().toString();
		String message = edit.getString(R.string.label_erase_data)+" ?";
		edit.dialog = SettingsHelper.showInfoDialog(edit, name, message, new EraseDataTask(this));
		edit.dialog.show();
 
 	}

}
