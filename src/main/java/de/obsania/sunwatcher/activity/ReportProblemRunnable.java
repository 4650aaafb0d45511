/*
 * Builds a plain-text problem report from the REFUlog edit screen's current field values and the
 * device locale. It then offers the report as an email through a chooser, so the user picks the
 * mail app.
 */
package de.obsania.sunwatcher.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.widget.Toast;

import de.obsania.sunwatcher.MyApp;
import de.obsania.sunwatcher.R;
import de.obsania.sunwatcher.util.LogUtil;

import java.util.Locale;

class ReportProblemRunnable implements Runnable {
	
	final RefuReportProblemClickListener owner;
	
	ReportProblemRunnable(RefuReportProblemClickListener pOwner) {
		super();
		owner = pOwner;
	}
	
	public void run() {
		LogUtil.logCommand(owner.activity.facilityId, "ReportProblemCmd");
		Locale locale = Locale.getDefault();
		StringBuffer result = new StringBuffer();
		result.append("Activity" + "\n");
		result.append("===" + "\n");
		if (locale != null) {
			// Shows both the readable name and the locale code, for example English (United
			// States) -> en_US.
			result.append("Locale: " + locale.getDisplayName() + " -> " + locale + "\n");
		}
		result.append("Class: REFUlog" + "\n");
		// The logger type appears both as typed and as the name resolved through parseLoggerType,
		// so the report shows any mismatch between the two.
		result.append("LoggerType: " + owner.activity.loggerTypeEdit.getText().toString() + " (" + MyApp.settings.getLoggerTypeName(owner.activity.parseLoggerType()) + ")" + "\n");
		result.append("FtpUser: '" + owner.activity.ftpUsernameEdit.getText().toString() + "'" + "\n");
		result.append("FtpRemoteDir: '" + owner.activity.ftpRemoteDirEdit.getText().toString() + "'" + "\n");
		result.append("Datenlogger: " + owner.activity.loggerNameEdit.getText().toString() + "\n");
		result.append("Leistung: " + owner.activity.powerEdit.getText().toString() + "\n");
		
		
		Intent emailIntent = new Intent(Intent.ACTION_SEND);
		String to = owner.activity.getString(R.string.about_email); 
		String s = MyApp.settings.getVersionName();
		String subject = owner.activity.getString(R.string.problem_email_subject, s); 
		// This type narrows the chooser to apps registered for email messages.
		emailIntent.setType("message/rfc822");
		emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { to }); 
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
		emailIntent.putExtra(Intent.EXTRA_TEXT, result.toString()); 
		
		try { 
			// the user can choose the email client 
			owner.activity.startActivity(Intent.createChooser(emailIntent, owner.activity.getString(R.string.problem_email_chooser_title))); 
	
		} catch (ActivityNotFoundException ex) { 
			// When no app can handle the intent, a short toast is shown and the report is dropped.
			Toast.makeText(MyApp.appContext, "Sorry! No email clients installed.", Toast.LENGTH_SHORT).show(); 
		}		
	}
}
