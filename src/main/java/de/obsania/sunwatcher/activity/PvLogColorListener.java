/*
 * Receives the color picker's result for a pvlog facility. The chosen color is applied to the
 * button that opened the dialog, and then the chart button's color and all six inverter button
 * colors are read back and saved together to the plant store.
 */
package de.obsania.sunwatcher.activity;

import android.widget.Button;

import de.obsania.sunwatcher.MyApp;

import yuku.ambilwarna.AmbilWarnaDialog;

class PvLogColorListener implements AmbilWarnaDialog.OnAmbilWarnaListener {

	final PvLogColorDialogClick owner;
	
	final Button button;
	
	PvLogColorListener(PvLogColorDialogClick lOwner, Button lButton) {
		super();
		owner = lOwner;
		button = lButton;
	}	
	
	@Override
	public void onOk(AmbilWarnaDialog dialog, int color) {
		button.setTextColor(color);
		// Each button's text color is the stored value, so the new color is set first and then
		// read back along with the others.
		int chartColor = owner.pvLogActivity.chartColorButton.getTextColors().getDefaultColor();
		
		// Exactly six inverter colors are saved, so wrButtons needs at least six entries.
		int wrColors[] = new int[6];
		wrColors[0] = owner.pvLogActivity.wrButtons[0].getTextColors().getDefaultColor();
		wrColors[1] = owner.pvLogActivity.wrButtons[1].getTextColors().getDefaultColor();
		wrColors[2] = owner.pvLogActivity.wrButtons[2].getTextColors().getDefaultColor();
		wrColors[3] = owner.pvLogActivity.wrButtons[3].getTextColors().getDefaultColor();
		wrColors[4] = owner.pvLogActivity.wrButtons[4].getTextColors().getDefaultColor();
		wrColors[5] = owner.pvLogActivity.wrButtons[5].getTextColors().getDefaultColor();
		MyApp.plantStore.updateColors(owner.pvLogActivity.facilityId.longValue(), 
				                             chartColor, 
				                             wrColors[0], 
				                             wrColors[1], 
				                             wrColors[2], 
				                             wrColors[3], 
				                             wrColors[4], 
				                             wrColors[5]);	
	}
	
	/**
	 * Cancelling leaves both the button and the stored colors unchanged.
	 */
	@Override
	public void onCancel(AmbilWarnaDialog dialog) {
	}
}
