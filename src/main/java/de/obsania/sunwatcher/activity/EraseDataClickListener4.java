package de.obsania.sunwatcher.activity;

import android.view.View;

import de.obsania.sunwatcher.R;
import de.obsania.sunwatcher.util.LogUtil;
import de.obsania.sunwatcher.util.SettingsHelper;

class EraseDataClickListener4 implements View.OnClickListener {

	final FacilityEditSma sma;

	EraseDataClickListener4(FacilityEditSma sma) {
		this.sma = sma;
	}
	
	/**
	 * Only asks for confirmation, titled with the plant name; erasing starts in EraseDataRunnable4
	 * when confirmed.
	 */
	public void onClick(View v) {
		LogUtil.logButtonPress(sma.plantId, "EraseDataBtn");
		String name = sma.nameEdit.getText().toString();
		String msg = sma.getString(R.string.label_erase_data) + " ?";
		sma.dialog = SettingsHelper.showInfoDialog(sma, name, msg, new EraseDataRunnable4(this));
		sma.dialog.show();
	}

}
