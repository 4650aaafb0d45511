/*
 * Checks the login fields, saves the facility, and unless the device is offline starts a
 * RefuAuthTask with a Connection built from the edit fields.
 */
package de.obsania.sunwatcher.activity;

import android.view.View;

import de.obsania.sunwatcher.MyApp;
import de.obsania.sunwatcher.R;
import de.obsania.sunwatcher.model.Connection;
import de.obsania.sunwatcher.util.SettingsHelper;

class RefuTestConnectionClickListener implements View.OnClickListener {

	final FacilityEditRefulog activity;
	
	RefuTestConnectionClickListener(FacilityEditRefulog lActivity) {
		super();
		activity = lActivity;
	}
	public void onClick(View view) {
		String username = activity.ftpUsernameEdit.getText().toString();
		// Username and password are checked in that order and only the first empty one is
		// reported; blanks-only input counts as empty.
		if (username == null || username.trim().length() < 1) {
			String label = activity.getString(R.string.label_email);
			String msg = activity.getString(R.string.input_missing, label);
			activity.dialog = SettingsHelper.showErrorDialog(activity, msg);
			activity.dialog.show();
		} else {
			String pwd = activity.ftpPasswordEdit.getText().toString();
			if (pwd == null || pwd.trim().length() < 1) {
				String label = activity.getString(R.string.label_password);
				String msg = activity.getString(R.string.input_missing, label);
				activity.dialog = SettingsHelper.showErrorDialog(activity, msg);
				activity.dialog.show();
			} else {
				// The facility is saved before the network check, so the entered values are kept
				// even when no test can run.
				activity.saveFacility();
				if (MyApp.settings.isNetworkAvailable() == false) {
					activity.dialog = SettingsHelper.createInfoDialog(activity,R.string.label_fe_test_connection,R.string.tc_no_internet);
					activity.dialog.show();
				} else {
					String lName = activity.nameEdit.getText().toString();
					// Username and password are trimmed, but the remote directory and host are
					// taken as typed.
					String lUser = activity.ftpUsernameEdit.getText().toString().trim();
					String lPass = activity.ftpPasswordEdit.getText().toString().trim();
					String lFile = activity.ftpRemoteDirEdit.getText().toString();
					String ftpUrl = activity.ftpHostEdit.getText().toString();
					Connection model = new Connection();
					model.id = activity.facilityId;
					model.loggerType = activity.parseLoggerType();
					model.name = lName;				
					// connType is 0 and httpUrl is the fixed text "REFUlog" for every test started
					// here.
					model.connType = 0;
					model.httpUrl = "REFUlog";
					model.userName = lUser;
					model.userPassword = lPass;
					model.fileName = lFile;
					model.ftpUrl = ftpUrl;
					// startTime is set just before the task starts, so elapsed time is measured
					// from launch.
					activity.startTime = System.currentTimeMillis();
					activity.taskManager.execute(new RefuAuthTask(activity.getResources(), new Connection[] { model }, true));
				}
			}
		}
	}

}
