/*
 * Handles the PV-Log editor's report-problem button. It logs the press and builds a dialog from
 * the report title and confirmation resources that carries a PvLogReportProblemRunnable. It then
 * keeps the dialog on the activity and shows it.
 */
package de.obsania.sunwatcher.activity;

import android.view.View;

import de.obsania.sunwatcher.R;
import de.obsania.sunwatcher.util.LogUtil;
import de.obsania.sunwatcher.util.SettingsHelper;

/*default*/ class PvLogReportProblemClick implements View.OnClickListener {

	final FacilityEditPvLog pvLogActivity;
	PvLogReportProblemClick(FacilityEditPvLog parent) {
		pvLogActivity = parent;
	}
	
	@Override
	public void onClick(View pView) {

			LogUtil.logButtonPress(pvLogActivity.facilityId, "ReportProblemBtn");
		
			final String confirmMessage = pvLogActivity.getString(R.string.confirm_fe_report_problem);

			// Here the title is a resource id rather than a string, unlike the delete and erase
			// dialogs.
			pvLogActivity.dialog = SettingsHelper.showInfoDialog(pvLogActivity, 
					R.string.label_fe_report_problem, 
					confirmMessage, 
					new PvLogReportProblemRunnable(this));
						
			pvLogActivity.dialog.show();
		
	}
	
}
