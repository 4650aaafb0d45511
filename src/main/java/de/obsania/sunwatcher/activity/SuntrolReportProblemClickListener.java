/*
 * Asks the user to confirm a problem report for the edited facility, after logging the button
 * press. The confirm dialog is built from the report label and message, and it carries a
 * SendProblemReportRunnable that holds this listener to reach the activity.
 */
package de.obsania.sunwatcher.activity;

import android.view.View;

import de.obsania.sunwatcher.R;
import de.obsania.sunwatcher.util.LogUtil;
import de.obsania.sunwatcher.util.SettingsHelper;

/**
 ****************************************************************************
 * <br/>*************
 * ReportProblemClickListener
 * <br/>*************
 * <p/>
 ****************************************************************************
 */
class SuntrolReportProblemClickListener implements View.OnClickListener {

    final FacilityEditSuntrol activity;

    // Konstruktor
    SuntrolReportProblemClickListener(FacilityEditSuntrol pActivity) {
        activity = pActivity;
    } // SuntrolReportProblemClickListener(FacilityEditSuntrol)

    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View pView) {
        LogUtil.logButtonPress(this.activity.facilityId, "ReportProblemBtn");
        String lMessage = this.activity.getString(R.string.confirm_fe_report_problem);
        // The dialog is stored in the activity's dialog field before it is shown, replacing any
        // dialog held there.
        this.activity.dialog = SettingsHelper.showInfoDialog(this.activity, R.string.label_fe_report_problem, lMessage, new SendProblemReportRunnable(this));
        this.activity.dialog.show();
    } // onClick(View)

} // class SuntrolReportProblemClickListener
