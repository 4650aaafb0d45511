package de.obsania.sunwatcher.activity;

import android.view.View;

import de.obsania.sunwatcher.util.SettingsHelper;

class ConvertDataClickListener implements View.OnClickListener {

	final FacilityEditSma sma;

	ConvertDataClickListener(FacilityEditSma sma) {
		this.sma = sma;
	}
	
	/**
	 * Only asks for confirmation; the conversion starts in ConvertDataRunnable once the dialog is
	 * confirmed.
	 */
	public void onClick(View v) {
		String name = sma.nameEdit.getText().toString();
		sma.dialog = SettingsHelper.showInfoDialog(sma, name, "Convert to new data format?", new ConvertDataRunnable(this));
		sma.dialog.show();
	}

}
