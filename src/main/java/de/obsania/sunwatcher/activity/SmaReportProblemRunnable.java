/*
 * Builds a plain-text problem report from the SMA edit screen and offers it for sending by email.
 * The report covers locale, logger type, power, connection type, URL, FTP and local paths,
 * inverter fields and logger data, read straight from the activity's widgets. It also adds HTTP
 * authentication details from the stored plant. The text goes into an ACTION_SEND intent addressed
 * to the app's support address and is offered through a chooser.
 */
package de.obsania.sunwatcher.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import de.obsania.sunwatcher.MyApp;
import de.obsania.sunwatcher.R;
import de.obsania.sunwatcher.model.AppSettings;
import de.obsania.sunwatcher.util.LogUtil;

import java.util.Locale;

class SmaReportProblemRunnable implements Runnable {

	final ReportProblemListener clickListener;

	SmaReportProblemRunnable(ReportProblemListener clickListener) {
		this.clickListener = clickListener;
	}
	
	public void run() {
		LogUtil.logCommand(clickListener.sma.plantId, "ReportProblemCmd");
		// Bericht (Email) erstellen
		Locale loc = Locale.getDefault();
		StringBuffer buffer = new StringBuffer();
		buffer.append("Activity\n");
		buffer.append("===\n");
		if (loc != null) {
			buffer.append("Locale: " + loc.getDisplayName() + " -> " + loc + "\n");
		}
		buffer.append("Class: Sma\n");

		// The raw logger type text is followed by the name the settings give for the parsed logger
		// type, so both forms appear in the report.
		buffer.append("LoggerType: ").append(clickListener.sma.loggerTypeEdit.getText().toString());
		buffer.append(" (").append(MyApp.settings.getLoggerTypeName(clickListener.sma.getLoggerType())).append(")");
		buffer.append("\n");
		buffer.append("Leistung: ").append(clickListener.sma.powerEdit.getText().toString()).append("\n");

		buffer.append("ConnType: ").append("" + clickListener.sma.connTypeSpinner.getSelectedItem()).append("\n");
		buffer.append("Url: '").append(clickListener.sma.urlEdit.getText().toString()).append("'\n");
		// Only the credential lengths are written, never the user name or password; a missing
		// value shows as -1. Any failure in the plant lookup is swallowed, so the report is still
		// sent, just without these lines.
		try {
			AppSettings appSettings = MyApp.plantStore.getPlant(clickListener.sma.plantId.longValue());
			if (appSettings != null) {
				buffer.append("HttpAuthentication: ").append(appSettings.isHttpAuth()).append("\n");
				String user = appSettings.getHttpUser();
				buffer.append("HttpUser.length: ").append(user != null ? user.length() : -1).append("\n");
				String pwd = appSettings.getHttpPwd();
				buffer.append("HttpPwd.length: ").append(pwd != null ? pwd.length() : -1).append("\n");
			}
		} catch (Exception e) {
		}
		buffer.append("FtpHost: '").append(clickListener.sma.ftpHostEdit.getText().toString()).append("'\n");
		buffer.append("FtpRemoteDir: '").append(clickListener.sma.ftpRemoteDirEdit.getText().toString()).append("'\n");
		buffer.append("LocalDir: '").append(clickListener.sma.localDirEdit.getText().toString()).append("'\n");

		// Inverter fields appear only when the table exists and is visible; each visible field
		// writes its tag and its quoted text, so an empty field shows as ''.
		if (clickListener.sma.wrTable != null && clickListener.sma.wrTable.getVisibility() == View.VISIBLE) {
			buffer.append("WR-BEGIN: \n");
			for (EditText edit : clickListener.sma.wrValues) {
				if (edit.getVisibility() == View.VISIBLE) {
					buffer.append(edit.getTag()).append(" '").append(edit.getText().toString()).append("'\n");
				}
			}
			buffer.append("WR-END: \n");
		}

		buffer.append("Datenlogger: ").append(clickListener.sma.loggerNameEdit.getText().toString()).append("\n");
		buffer.append("Anzahl-WR: ").append(clickListener.sma.wrCountEdit.getText().toString()).append("\n");

		final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		// The message/rfc822 type asks for email-capable apps, and the subject is filled with the
		// app's version name.
		emailIntent.setType("message/rfc822");
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { clickListener.sma.getString(R.string.about_email) });
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, clickListener.sma.getString(R.string.problem_email_subject,
				MyApp.settings.getVersionName()));
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, buffer.toString());
		try {
			clickListener.sma.startActivity(Intent.createChooser(emailIntent, clickListener.sma.getString(R.string.problem_email_chooser_title)));
		} catch (ActivityNotFoundException ex) {
			Toast.makeText(MyApp.appContext, "Sorry! No email clients installed.", Toast.LENGTH_SHORT).show();
		}
	}

}
