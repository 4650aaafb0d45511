package de.obsania.sunwatcher.activity;

import android.view.View;

import de.obsania.sunwatcher.R;
import de.obsania.sunwatcher.util.LogUtil;
import de.obsania.sunwatcher.util.SettingsHelper;

class DeleteListener implements View.OnClickListener {

	final FacilityEditSma sma;

	DeleteListener(FacilityEditSma sma) {
		this.sma = sma;
	}
	
	public void onClick(View v) {
		LogUtil.logButtonPress(sma.plantId, "DeletePlantBtn");
		// The prompt names the plant from the edit field; deletion waits for confirmation in
		// SmaDeletePlantRunnable.
		String msg = sma.getString(R.string.settings_confirm_facility_delete, sma.nameEdit.getText());
		sma.dialog = SettingsHelper.showInfoDialog(sma, msg, new SmaDeletePlantRunnable(this));
		sma.dialog.show();
	}

}
