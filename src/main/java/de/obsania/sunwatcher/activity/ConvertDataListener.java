package de.obsania.sunwatcher.activity;

import android.view.View;

import de.obsania.sunwatcher.util.SettingsHelper;

class ConvertDataListener implements View.OnClickListener {

	final FacilityEditSma sma;

	ConvertDataListener(FacilityEditSma sma) {
		this.sma = sma;
	}
	
	/**
	 * Only asks for confirmation; the conversion starts in SmaConvertDataRunnable once the dialog is
	 * confirmed.
	 */
	public void onClick(View v) {
		String name = sma.nameEdit.getText().toString();
		sma.dialog = SettingsHelper.showInfoDialog(sma, name, "Convert to new data format?", new SmaConvertDataRunnable(this));
		sma.dialog.show();
	}

}
