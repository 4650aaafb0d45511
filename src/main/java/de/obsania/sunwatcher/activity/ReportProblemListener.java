package de.obsania.sunwatcher.activity;

import android.view.View;

import de.obsania.sunwatcher.R;
import de.obsania.sunwatcher.util.LogUtil;
import de.obsania.sunwatcher.util.SettingsHelper;

/**
 * OnClick-Handler fuer den Report-Button
 */
class ReportProblemListener implements View.OnClickListener {

	final FacilityEditSma sma;

	ReportProblemListener(FacilityEditSma sma) {
		this.sma = sma;
	}
	
	public void onClick(View v) {
		LogUtil.logButtonPress(sma.plantId, "ReportProblemBtn");
		String msg = sma.getString(R.string.confirm_fe_report_problem);
		// The report is only built and sent after the user confirms, in SmaReportProblemRunnable.
		sma.dialog = SettingsHelper.showInfoDialog(sma, R.string.label_fe_report_problem, msg, new SmaReportProblemRunnable(this));
		sma.dialog.show();
	}

}
