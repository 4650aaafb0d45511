/*
 * Builds a problem-report email and starts it. run logs the command for the facility, then gathers
 * the default locale and the current text of the activity's logger, FTP and power fields into a
 * plain-text body. It sends that body through an ACTION_SEND chooser. If no app can handle the
 * intent, a short toast is shown instead. The fields are read when run executes, so the report
 * holds whatever the user has typed at that moment.
 */
package de.obsania.sunwatcher.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.widget.Toast;

import de.obsania.sunwatcher.MyApp;
import de.obsania.sunwatcher.R;
import de.obsania.sunwatcher.util.LogUtil;

import java.util.Locale;

/**
 ****************************************************************************
 * <br/>*************
 * SendProblemReportRunnable
 * <br/>*************
 * <p/>
 ****************************************************************************
 */
class SendProblemReportRunnable implements Runnable {

    final SuntrolReportProblemClickListener clickListener;

    // Konstruktor
    SendProblemReportRunnable(SuntrolReportProblemClickListener pClickListener) {
        this.clickListener = pClickListener;
    } // SendProblemReportRunnable(ReportProblemClickListener)

    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run() {
        LogUtil.logCommand(this.clickListener.activity.facilityId, "ReportProblemCmd");
        // Details für Message sammeln
        Locale locale = Locale.getDefault();
        StringBuffer sb = new StringBuffer();
        sb.append("Activity\n");
        sb.append("===\n");
        // When no locale is available, the locale line is skipped and the body goes straight on to
        // the class line.
        if (locale != null)
            sb.append("Locale: " + locale.getDisplayName() + " -> " + locale + "\n");
        // The logger type is reported twice: once as raw field text and once as the name resolved
        // from the activity's parsed type. The FTP values are wrapped in quotes so that empty
        // values and stray spaces show up in the report.
        sb
                .append("Class: Suntrol\n")
                .append("LoggerType: " + this.clickListener.activity.loggerTypeEdit.getText().toString() + " (" + MyApp.settings.getLoggerTypeName(this.clickListener.activity.getLoggerType()) + ")\n")
                .append("FtpUser: '" + this.clickListener.activity.ftpUsernameEdit.getText().toString() + "'\n")
                .append("FtpRemoteDir: '" + this.clickListener.activity.ftpRemoteDirEdit.getText().toString() + "'\n")
                .append("Datenlogger: " + this.clickListener.activity.loggerNameEdit.getText().toString() + "\n")
                .append("Leistung: " + this.clickListener.activity.powerEdit.getText().toString() + "\n");
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        // The message/rfc822 type asks the system for apps that handle email-style messages rather
        // than any app that accepts plain text.
        emailIntent.setType("message/rfc822");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{this.clickListener.activity.getString(R.string.about_email)});
        // The subject template is filled with the app's version name.
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, this.clickListener.activity.getString(R.string.problem_email_subject, MyApp.settings.getVersionName()));
        emailIntent.putExtra(Intent.EXTRA_TEXT, sb.toString());
        try {
            // Wrapping the intent in a chooser makes the user pick an email app each time instead
            // of using a stored default.
            this.clickListener.activity.startActivity(Intent.createChooser(emailIntent, this.clickListener.activity.getString(R.string.problem_email_chooser_title)));
        } catch (ActivityNotFoundException ex) {
            // The toast uses the application context, so it does not depend on the activity.
            Toast.makeText(MyApp.appContext, "Sorry! No email clients installed.", Toast.LENGTH_SHORT).show();
        } // try-catch
    } // run()

} // class SendProblemReportRunnable
