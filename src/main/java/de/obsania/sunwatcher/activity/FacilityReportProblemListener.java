/*
 * Shows a confirmation before sending a problem report for a PVOutput facility. On confirmation,
 * ReportProblemMailer builds the report from the form and opens a mail chooser.
 */
package de.obsania.sunwatcher.activity;

import android.view.View;

import de.obsania.sunwatcher.R;
import de.obsania.sunwatcher.util.LogUtil;
import de.obsania.sunwatcher.util.SettingsHelper;

class FacilityReportProblemListener implements View.OnClickListener
{
    FacilityReportProblemListener(FacilityEditPVOutput pParent)
    {
        owner = pParent;
    }

    @Override
    public void onClick(final View v)
    {
        LogUtil.logButtonPress(owner.facilityId, "ReportProblemBtn");
        String msg = owner.getString(R.string.confirm_fe_report_problem);
        // The runnable receives this listener and reaches the form through its owner field.
        owner.dialog = SettingsHelper.showInfoDialog(owner, R.string.label_fe_report_problem, msg, new ReportProblemMailer(this));
        owner.dialog.show();
    }

    final FacilityEditPVOutput owner;
}
