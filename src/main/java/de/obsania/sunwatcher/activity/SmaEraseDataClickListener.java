package de.obsania.sunwatcher.activity;

import android.view.View;

import de.obsania.sunwatcher.R;
import de.obsania.sunwatcher.util.LogUtil;
import de.obsania.sunwatcher.util.SettingsHelper;

class SmaEraseDataClickListener implements View.OnClickListener {

	final FacilityEditSma sma;

	SmaEraseDataClickListener(FacilityEditSma sma) {
		this.sma = sma;
	}
	
	/**
	 * Only asks for confirmation, titled with the plant name; erasing starts in SmaEraseDataRunnable
	 * when confirmed.
	 */
	public void onClick(View v) {
		LogUtil.logButtonPress(sma.plantId, "EraseDataBtn");
		String name = sma.nameEdit.getText().toString();
		String msg = sma.getString(R.string.label_erase_data) + " ?";
		sma.dialog = SettingsHelper.showInfoDialog(sma, name, msg, new SmaEraseDataRunnable(this));
		sma.dialog.show();
	}

}
