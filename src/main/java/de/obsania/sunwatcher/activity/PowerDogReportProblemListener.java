/*
 * Asks for confirmation before a problem report for a PowerDog facility. It uses the same dialog
 * texts as the PVOutput form, but the confirm action is ReportProblemDogRunnable, which gets this
 * listener and through it the form.
 */
package de.obsania.sunwatcher.activity;

import android.view.View;

import de.obsania.sunwatcher.R;
import de.obsania.sunwatcher.util.LogUtil;
import de.obsania.sunwatcher.util.SettingsHelper;

class PowerDogReportProblemListener implements View.OnClickListener
{
    PowerDogReportProblemListener(FacilityEditPowerDog pParent)
    {
        owner = pParent;
    }

    @Override
    public void onClick(final View v)
    {
        LogUtil.logButtonPress(owner.facilityId, "ReportProblemBtn");
        String msg = owner.getString(R.string.confirm_fe_report_problem);
        owner.dialog = SettingsHelper.showInfoDialog(owner, R.string.label_fe_report_problem, msg, new ReportProblemDogRunnable(this));
        owner.dialog.show();
    }

    final FacilityEditPowerDog owner;
}
