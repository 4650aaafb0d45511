/*
 * Checks the SMA edit form, saves it and starts a connection test. The power field must hold a
 * positive integer. After that the facility is saved and network availability is checked. A
 * Connection is then filled from the form fields, the collected inverter entries and the stored
 * plant's HTTP authentication, and a SmaConnectionTestTask runs on the task runner.
 */
package de.obsania.sunwatcher.activity;

import android.view.View;

import de.obsania.sunwatcher.MyApp;
import de.obsania.sunwatcher.R;
import de.obsania.sunwatcher.model.AppSettings;
import de.obsania.sunwatcher.model.Connection;
import de.obsania.sunwatcher.util.SettingsHelper;

import java.util.TreeSet;

/**
 * OnClick-Handler fuer den Test-Button
 */
class SmaTestConnectionClickListener implements View.OnClickListener {

	final FacilityEditSma sma;

	SmaTestConnectionClickListener(FacilityEditSma sma) {
		this.sma = sma;
	}
	
	public void onClick(View v) {
		// erst Eingaben ueberpruefen
		// muessen gefuellte Texte sein
		int power = -1;
		String s = sma.powerEdit.getText().toString();
		try {
			power = Integer.parseInt(s);
		} catch (NumberFormatException e) {
		}
		
		// An empty or non-numeric field leaves power at -1 and "0" parses to 0, so both fail here,
		// while "250" passes; the error dialog names the power label.
		if (power < 1) {
			String label = sma.getString(R.string.label_power_wp);
			String msg = sma.getString(R.string.input_missing, label);
			sma.dialog = SettingsHelper.showErrorDialog(sma, msg);
			sma.dialog.show();
			return;
		}
		// Saving comes before the network check, so valid input is stored even when no test can
		// run.
		sma.saveFacility();
		
		if (!MyApp.settings.isNetworkAvailable()) {
			sma.dialog = SettingsHelper.createInfoDialog(sma, R.string.label_fe_test_connection, R.string.tc_no_internet);
			sma.dialog.show();
		} else {
			String name = sma.nameEdit.getText().toString();
			// type is the spinner position; it goes into connType, the logger type into loggerType.
			int type = sma.connTypeSpinner.getSelectedItemPosition();
			String httpUrl = sma.urlEdit.getText().toString();
			String ftpUrl = sma.ftpHostEdit.getText().toString();
			String userName = sma.ftpUsernameEdit.getText().toString();
			String password = sma.ftpPasswordEdit.getText().toString();
			String fileName = sma.ftpRemoteDirEdit.getText().toString();
			String fileUrl1 = sma.localDirEdit.getText().toString();

			TreeSet entries = sma.collectWrEntries();

			// A Sunny Explorer logger needs at least one collected entry; otherwise an error
			// naming the CSV prefix label is shown and no test starts.
			if (SettingsHelper.isLoggerSunnyExplorer(sma.getLoggerType()) && entries.isEmpty()) {
				String label = sma.getString(R.string.label_fe_csv_prefix);
				String msg = sma.getString(R.string.input_missing, label);
				sma.dialog = SettingsHelper.showErrorDialog(sma, msg);
				sma.dialog.show();
				return;
			}

			Connection c = new Connection();
			c.id = sma.plantId;
			c.loggerType = sma.getLoggerType();
			c.name = name;
			c.connType = type;
			c.httpUrl = httpUrl;
			c.ftpUrl = ftpUrl;
			c.userName = userName;
			c.userPassword = password;
			c.fileName = fileName;
			c.localDir = fileUrl1;
			c.entries = entries;
			AppSettings appSettings = MyApp.plantStore.getPlant(sma.plantId.longValue());
			// HTTP credentials come only from the stored plant, not from the form; if no plant is
			// found they keep the Connection's defaults.
			if (appSettings != null) {
				c.httpAuth = appSettings.isHttpAuth();
				c.httpUser = appSettings.getHttpUser();
				c.httpPassword = appSettings.getHttpPwd();
			}
			sma.startTime = System.currentTimeMillis();
			sma.taskRunner.execute(new SmaConnectionTestTask(sma.getResources(), new Connection[] { c }, true));
		}
	}

}
