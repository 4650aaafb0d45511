/*
 * Builds a plain-text report from the PVOutput facility form and offers it to a mail app through
 * the system chooser. The report holds the locale, the logger type, the visible inverter IDs and a
 * few settings. It runs only after the user confirms in FacilityReportProblemListener. If no app
 * can take the mail, a short toast is shown instead.
 */
package de.obsania.sunwatcher.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import de.obsania.sunwatcher.MyApp;
import de.obsania.sunwatcher.R;
import de.obsania.sunwatcher.util.LogUtil;

import java.util.Locale;

class ReportProblemMailer implements Runnable
{
    ReportProblemMailer(FacilityReportProblemListener pParent)
    {
        parent = pParent;
    }

    @Override
    public void run()
    {

        LogUtil.logCommand(parent.owner.facilityId, "ReportProblemCmd");
        Locale lLocale = Locale.getDefault();

        // Section headers and field labels are fixed text, so the report has the same layout
        // whatever the device language.
        StringBuffer lText = new StringBuffer();
        lText.append("Activity\n")
             .append("===\n");

        if (lLocale != null)
        {
            // Writes both the readable name and the locale code, for example "English (United
            // States) -> en_US".
            lText.append("Locale: " + lLocale.getDisplayName() + " -> " + lLocale + "\n");
        }
        // This is a fixed marker, since this mailer is only reachable from the PVOutput form's
        // listener.
        lText.append("Class: pvoutput.org\n");

        lText.append("LoggerType: ");
        lText.append(parent.owner.loggerTypeText.getText().toString());
        lText.append(" (");
        // Both the raw logger type text and the name resolved from getLoggerType are written, so
        // a mismatch between the two shows in the report.
        lText.append(MyApp.settings.getLoggerTypeName(parent.owner.getLoggerType()));
        lText.append(")");
        lText.append("\n");

        // List the visible inverter entries
        lText.append("WR-BEGIN: \n");
        // inverterRows and systemIdTexts are read by the same index, so both lists must have the same length
        // and order. Only rows with a visible label are reported.
        int lCount = parent.owner.inverterRows.size();
        for (int i = 0; i < lCount; i ++)
        {
        	View wrLabelView = parent.owner.inverterRows.get(i);
            // Hidden rows are skipped. Each reported line is the field's tag followed by its text
            // in single quotes.
            if (wrLabelView.getVisibility() == View.VISIBLE)
            {
                EditText wrTextView = parent.owner.systemIdTexts.get(i);
                lText.append(wrTextView.getTag() + " '");
                lText.append(wrTextView.getText().toString());
                lText.append("'\n");
            }
        }
        lText.append("WR-END: \n");

        lText.append("Datenlogger: ").append(parent.owner.loggerNameText.getText().toString()).append("\n")
             .append("Leistung: ").append(parent.owner.powerText.getText().toString()).append("\n")
             .append("IntradayFlag: ").append(parent.owner.intradayCheck.isChecked()).append("\n")
             .append("RequestDelay: ").append(parent.owner.requestDelayText.getText().toString()).append("\n");

        Intent lMailer = new Intent(Intent.ACTION_SEND);
        // The rfc822 type limits the chooser to apps that handle mail messages.
        lMailer.setType("message/rfc822");
        lMailer.putExtra(Intent.EXTRA_EMAIL, new String[] {parent.owner.getString(R.string.about_email)});
        // The subject includes the app's version name.
        lMailer.putExtra(Intent.EXTRA_SUBJECT, parent.owner.getString(R.string.problem_email_subject, MyApp.settings.getVersionName()));
        lMailer.putExtra(Intent.EXTRA_TEXT, lText.toString());
        try
        {
            parent.owner.startActivity(Intent.createChooser(lMailer, parent.owner.getString(R.string.problem_email_chooser_title)));
        }
        catch (ActivityNotFoundException ex)
        {
            // This is reached when no activity can handle the chooser intent. The toast uses the
            // application context rather than the form.
            Toast.makeText(MyApp.appContext, "Sorry! No email clients installed.", Toast.LENGTH_SHORT).show();
        }

    }

    final FacilityReportProblemListener parent;
}
