/*
 * Builds a plain-text diagnostic report from the edit screen's fields and the stored plant
 * settings, then offers it through an email chooser. The HTTP user, the HTTP password and the sn
 * and pwd fields appear only as lengths. A failing settings lookup just drops the HTTP lines.
 */
package de.obsania.sunwatcher.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.widget.Toast;

import de.obsania.sunwatcher.MyApp;
import de.obsania.sunwatcher.R;
import de.obsania.sunwatcher.model.AppSettings;
import de.obsania.sunwatcher.util.LogUtil;

import java.util.Locale;

class ProblemReportTask implements Runnable {
	
	final ReportProblemClickListener owner;
	
	
	ProblemReportTask(ReportProblemClickListener pClickListener) {
		owner = pClickListener;
	}

	@Override
	public void run() { 
		
		LogUtil.logCommand(owner.facilityEdit.facilityId, "ReportProblemCmd");
		
		Locale locale = Locale.getDefault();
		
		StringBuffer vInfo = new StringBuffer();
		vInfo.append("Activity\n===\n");
		if (locale != null) {
			vInfo.append("Locale: "+locale.getDisplayName()+" -> "+locale.toString()+"\n");
		}
		vInfo.append("Class: Logger\n");
		vInfo.append("LoggerType: ");
		vInfo.append(owner.facilityEdit.loggerTypeField.getText().toString());	
		vInfo.append(" (");
		// parseLoggerType converts the field's text, and the display name for that value is
		// appended in brackets after the raw text.
		vInfo.append(MyApp.settings.getLoggerTypeName(owner.facilityEdit.parseLoggerType()));
		vInfo.append(")");
		vInfo.append("\n");
		vInfo.append("ConnType: ");
		vInfo.append(owner.facilityEdit.connTypeSpinner.getSelectedItem()+"");
		vInfo.append("\n");
		vInfo.append("Url: '");
		vInfo.append(owner.facilityEdit.urlField.getText().toString());
		vInfo.append("'\n");

		// Any exception from the lookup only drops the HTTP lines; the report is still built and
		// sent.
		try {

			AppSettings vSet = MyApp.plantStore.getPlant(owner.facilityEdit.facilityId);
			if (vSet != null) {
				vInfo.append("HttpAuthentication: "); vInfo.append(vSet.isHttpAuth()); vInfo.append("\n");
				// nur die laenge der Keys
				String vName = vSet.getHttpUser();
				// A null value is written as -1, so -1 means missing and 0 means an empty string.
				vInfo.append("HttpUser.length: "); vInfo.append(vName!=null ? vName.length() : -1); vInfo.append("\n");
				
				vName = vSet.getHttpPwd();
				vInfo.append("HttpPwd.length: "); vInfo.append(vName!=null ? vName.length() : -1); vInfo.append("\n");
			}
		} catch (Exception e) {
		}

		// length() is the character count of the field's text, so the content itself is left out.
		vInfo.append("Sn.length: "); vInfo.append(owner.facilityEdit.snField.length()); vInfo.append("\n");
		vInfo.append("Pwd.length: "); vInfo.append(owner.facilityEdit.pwdField.length()); vInfo.append("\n");
		vInfo.append("FtpHost: '"); vInfo.append(owner.facilityEdit.ftpHostField.getText().toString()); vInfo.append("'\n");
		vInfo.append("FtpRemoteDir: '"); vInfo.append(owner.facilityEdit.ftpRemoteDirField.getText().toString()); vInfo.append("'\n");
		vInfo.append("LocalDir: '"); vInfo.append(owner.facilityEdit.localDirField.getText().toString()); vInfo.append("'\n");

		
		vInfo.append("Datenlogger: ");
		vInfo.append(owner.facilityEdit.loggerNameField.getText().toString()); 
		vInfo.append("\n");
		vInfo.append("Anzahl-WR: ");
		vInfo.append(owner.facilityEdit.inverterCountField.getText().toString());
		vInfo.append("\n");
		vInfo.append("Leistung: ");
		vInfo.append(owner.facilityEdit.powerField.getText().toString());
		vInfo.append("\n");
		
		
		// send email
		Intent mail = new Intent(Intent.ACTION_SEND);
		// The rfc822 type limits the chooser to apps that handle mail messages.
		mail.setType("message/rfc822");
		
		mail.putExtra(Intent.EXTRA_EMAIL, new String[]{owner.facilityEdit.getString(R.string.about_email)});
		mail.putExtra(Intent.EXTRA_SUBJECT, owner.facilityEdit.getString(R.string.problem_email_subject, MyApp.settings.getVersionName()));
		// als Email Text
		mail.putExtra(Intent.EXTRA_TEXT, vInfo.toString());
		// When no app can take the intent, startActivity throws ActivityNotFoundException. It is
		// caught and a short toast is shown instead.
		try {
		    //start the email client
			owner.facilityEdit.startActivity(Intent.createChooser(mail, owner.facilityEdit.getString(R.string.problem_email_chooser_title)));
		} catch (ActivityNotFoundException ex) {
		    Toast.makeText(MyApp.appContext, "Sorry! No email clients installed.", Toast.LENGTH_SHORT).show();
		}	
		
		
	}
	
}
