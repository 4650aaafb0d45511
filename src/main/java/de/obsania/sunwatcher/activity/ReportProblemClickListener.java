/*
 * Logs the press, then shows a confirmation dialog with the report-problem label as its title and
 * the confirm_fe_report_problem text. A ProblemReportTask built on this listener is the dialog's
 * action, and the dialog is stored in facilityEdit.dialog before it is shown.
 */
package de.obsania.sunwatcher.activity;

import android.view.View;

import de.obsania.sunwatcher.R;
import de.obsania.sunwatcher.util.LogUtil;
import de.obsania.sunwatcher.util.SettingsHelper;

class ReportProblemClickListener implements View.OnClickListener {
    
    final FacilityEdit facilityEdit;
    
    ReportProblemClickListener(FacilityEdit parentActivity) {
        super();
        facilityEdit = parentActivity;
    }

    @Override
    public void onClick(View v) {
        LogUtil.logButtonPress(facilityEdit.facilityId, "ReportProblemBtn");
        String msgText = facilityEdit.getString(R.string.confirm_fe_report_problem);
        facilityEdit.dialog = SettingsHelper.showInfoDialog(facilityEdit, R.string.label_fe_report_problem, msgText,
                new ProblemReportTask(this));
        facilityEdit.dialog.show();
    }
}
