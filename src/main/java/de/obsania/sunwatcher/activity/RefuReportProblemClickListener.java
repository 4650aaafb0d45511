/*
 * Asks the user to confirm a problem report for a Refulog facility; the report itself runs in
 * ReportProblemRunnable after confirmation.
 */
package de.obsania.sunwatcher.activity;

import android.view.View;

import de.obsania.sunwatcher.R;
import de.obsania.sunwatcher.util.LogUtil;
import de.obsania.sunwatcher.util.SettingsHelper;

class RefuReportProblemClickListener implements View.OnClickListener {

	final FacilityEditRefulog activity;
	
	RefuReportProblemClickListener(FacilityEditRefulog lActivity) {
		super();
		activity = lActivity;
	}
	public void onClick(View view) {
		LogUtil.logButtonPress(activity.facilityId, "ReportProblemBtn");
		String msg = activity.getString(R.string.confirm_fe_report_problem);
		// This listener is passed to the runnable, so the runnable reaches the activity through
		// it.
		activity.dialog = SettingsHelper.showInfoDialog(activity, R.string.label_fe_report_problem, msg, new ReportProblemRunnable(this));
		activity.dialog.show();
	}		
}
