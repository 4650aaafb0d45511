/*
 * Saves the form and resets the shown logger info. Then it shows a no-internet dialog, an error
 * dialog for a missing API key and system id, or starts a cancelable TestConnectionTask for the
 * built connection.
 */
package de.obsania.sunwatcher.activity;

import android.view.View;

import de.obsania.sunwatcher.MyApp;
import de.obsania.sunwatcher.R;
import de.obsania.sunwatcher.model.Connection;
import de.obsania.sunwatcher.util.SettingsHelper;

class PvOutputTestClickListener implements View.OnClickListener {

	final FacilityEditPVOutput edit;
	
	PvOutputTestClickListener(FacilityEditPVOutput pEdit) {
		edit = pEdit;
	}
	
	@Override
	public void onClick(View v) {
		edit.saveFacility();

		edit.resetLoggerInfo();

		if (!MyApp.settings.isNetworkAvailable()) {
			edit.dialog = SettingsHelper.createInfoDialog(edit, R.string.label_fe_test_connection, R.string.tc_no_internet);
			edit.dialog.show();
		} else {

			Connection vConn = edit.buildConnection();
			// An empty entries list counts as a missing API key and system id, and no task starts.
			if (!vConn.entries.isEmpty()) {
				// Test-Connection 
				edit.taskStartTime = System.currentTimeMillis();
				edit.taskManager.setTask(new TestConnectionTask(edit.getResources(), new Connection[]{vConn}, true));
			} else {
				// missing Entries
				String entryInfo = edit.getString(R.string.label_fe_api_key)+" + "+edit.getString(R.string.label_fe_system_id);
				String message = edit.getString(R.string.input_missing, entryInfo);
				edit.dialog = SettingsHelper.showErrorDialog(edit, message);
				edit.dialog.show();
				
			}
		}
		
	}

}
