/*
 * Receives the color picker's result for a REFUlog facility. The chosen color goes onto the button
 * that opened the dialog, and then the chart button's color and the six inverter button colors are
 * read back and saved together to the plant store.
 */
package de.obsania.sunwatcher.activity;

import android.widget.Button;

import de.obsania.sunwatcher.MyApp;

import yuku.ambilwarna.AmbilWarnaDialog;

class RefuColorListener implements AmbilWarnaDialog.OnAmbilWarnaListener {

	final ColorDialogClickListener owner;
	
	final Button button;
	
	RefuColorListener(ColorDialogClickListener lOwner, Button lButton) {
		super();
		owner = lOwner;
		button = lButton;
	}	
	
	@Override
	public void onOk(AmbilWarnaDialog dialog, int color) {
		button.setTextColor(color);
		// Colors live as button text colors, so the new color must be set before all of them are
		// read back.
		int chartColor = owner.activity.chartColorButton.getTextColors().getDefaultColor();
		
		// Exactly six inverter colors are saved, so inverterButtons needs at least six entries.
		int wrColors[] = new int[6];
		wrColors[0] = owner.activity.inverterButtons[0].getTextColors().getDefaultColor();
		wrColors[1] = owner.activity.inverterButtons[1].getTextColors().getDefaultColor();
		wrColors[2] = owner.activity.inverterButtons[2].getTextColors().getDefaultColor();
		wrColors[3] = owner.activity.inverterButtons[3].getTextColors().getDefaultColor();
		wrColors[4] = owner.activity.inverterButtons[4].getTextColors().getDefaultColor();
		wrColors[5] = owner.activity.inverterButtons[5].getTextColors().getDefaultColor();
		MyApp.plantStore.updateColors(owner.activity.facilityId.longValue(), 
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
