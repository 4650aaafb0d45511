/*
 * Composes a problem-report email for a PV-Log facility. It logs the command and builds a
 * plain-text body from the default locale and the editor's logger type, FTP user, logger name and
 * power fields. It then opens a chooser for sending an email with a fixed recipient and a subject
 * that includes the app version. If no app can handle the intent, a short toast is shown instead.
 */
package de.obsania.sunwatcher.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.widget.Toast;

import de.obsania.sunwatcher.MyApp;
import de.obsania.sunwatcher.R;
import de.obsania.sunwatcher.util.LogUtil;

import java.util.Locale;

/*default*/ class PvLogReportProblemRunnable implements Runnable {

	final PvLogReportProblemClick pvLogClick;
	
	PvLogReportProblemRunnable(PvLogReportProblemClick pParent) {
		pvLogClick = pParent;
	}
	
	@Override
	public void run() {
		
		LogUtil.logCommand(pvLogClick.pvLogActivity.facilityId, "ReportProblemCmd");

		final Locale locale = Locale.getDefault();
		
		final StringBuffer lBody = new StringBuffer();
		lBody.append("Activity\n");
		lBody.append("===\n");
		// The null check keeps the body valid if no default locale is returned; the locale line is
		// then left out.
		if (locale != null) {
			lBody.append("Locale: " + locale.getDisplayName() + " -> " + locale + "\n");
		}
		// The "PV-Log" class tag separates these reports from the PowerDog ones, which are built
		// the same way.
		lBody.append("Class: ").append("PV-Log").append("\n");
		// The logger type appears twice: as typed in the field, and as the name MyApp.settings
		// derives from the parsed value. This shows what the text was interpreted as.
		lBody.append("LoggerType: ").append(pvLogClick.pvLogActivity.loggerType.getText().toString()).append(" (").append(MyApp.settings.getLoggerTypeName(pvLogClick.pvLogActivity.parseLoggerType())).append(")").append("\n");
		// Quotes around the FTP user make leading or trailing spaces visible in the report.
		lBody.append("FtpUser: '").append(pvLogClick.pvLogActivity.ftpUsername.getText().toString()).append("'\n");
		lBody.append("Datenlogger: ").append(pvLogClick.pvLogActivity.loggerName.getText().toString()).append("\n");
		lBody.append("Leistung: ").append(pvLogClick.pvLogActivity.power.getText().toString()).append("\n");
				
		final Intent emailIntent = new Intent(Intent.ACTION_SEND);
		
		// The rfc822 MIME type restricts the chooser to apps that handle email-style messages.
		emailIntent.setType("message/rfc822");
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { pvLogClick.pvLogActivity.getString(R.string.about_email) });
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, pvLogClick.pvLogActivity.getString(R.string.problem_email_subject, MyApp.settings.getVersionName()));
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, lBody.toString());
        
       try
        {
            // TODO: better use error-dialog
          pvLogClick.pvLogActivity.startActivity( Intent.createChooser(emailIntent, pvLogClick.pvLogActivity.getString(R.string.problem_email_chooser_title)) );
        }
        catch (ActivityNotFoundException t)
        {
           // ActivityNotFoundException means no app can handle the send intent; the app context is
           // used for the toast instead of the activity.
           Toast.makeText(MyApp.appContext, "Sorry! No email clients installed.",
                 Toast.LENGTH_SHORT).show();
        }
       
	}
	
}
