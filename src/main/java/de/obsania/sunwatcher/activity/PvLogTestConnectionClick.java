/*
 * Tests the connection settings of the PV-Log editor. It first saves the facility, then either
 * shows a no-internet dialog or builds a Connection from the form and queues a PlantInfoTask for
 * it on the command runner.
 */
package de.obsania.sunwatcher.activity;

import android.view.View;

import de.obsania.sunwatcher.MyApp;
import de.obsania.sunwatcher.R;
import de.obsania.sunwatcher.model.Connection;
import de.obsania.sunwatcher.util.SettingsHelper;

/*default*/ class PvLogTestConnectionClick implements View.OnClickListener {

	final FacilityEditPvLog pvLogActivity;
	PvLogTestConnectionClick(FacilityEditPvLog parent) {
		pvLogActivity = parent;
	}
	
	@Override
	public void onClick(View pView) {
		// force at least one save to database, so that we can check
		// against a already stored plantco

		pvLogActivity.saveFacility();
		
		// Without a network, only the info dialog is shown and no task is queued.
		if (!MyApp.settings.isNetworkAvailable()) {
			pvLogActivity.dialog = SettingsHelper.createInfoDialog(pvLogActivity, 
					R.string.label_fe_test_connection, 
					R.string.tc_no_internet);
						
			pvLogActivity.dialog.show();
			
		} else {

			final String name = pvLogActivity.name.getText().toString();
			final String httpUrl = "PowerDog";
			// The FTP user is trimmed, so surrounding spaces in the field do not reach the test.
			final String ftpUserName = pvLogActivity.ftpUsername.getText().toString().trim();
		
			// Only the id, logger type, name, connection type, URL and user come from the form or
			// constants; password, file name and FTP URL are set to empty strings.
			final Connection model = new Connection();
			model.id = pvLogActivity.facilityId;
			model.loggerType = pvLogActivity.parseLoggerType();
			model.name = name;
			model.connType = 0;
			
			model.httpUrl = httpUrl;
			model.userName = ftpUserName;
			model.userPassword = "";
			model.fileName = "";
			model.ftpUrl = "";
		
			// Zeitmessung
			pvLogActivity.startTime = System.currentTimeMillis();
		
			// The start time is set just before queuing, so the measured span covers only the
			// task. The array holds this one connection.
			pvLogActivity.commandRunner.execute(new PlantInfoTask(pvLogActivity.getResources(), new Connection[] { model }, true));
			
		}	
	}
	
}
