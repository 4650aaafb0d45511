/*
 * Takes the color picked in the dialog and sets it as the button's text color. It then reads back
 * the chart button and six inverter color buttons and stores all seven colors for the facility in
 * one call.
 */
package de.obsania.sunwatcher.activity;

import android.widget.Button;

import de.obsania.sunwatcher.MyApp;

import yuku.ambilwarna.AmbilWarnaDialog;

class ColorPickListener implements AmbilWarnaDialog.OnAmbilWarnaListener {
	
	final ColorPickClickListener clickListener;
	final Button button;
	
	ColorPickListener(ColorPickClickListener pClickListener, Button pButton) {
		clickListener = pClickListener;
		button = pButton;
	}
	
	@Override
	public void onOk(AmbilWarnaDialog pDialog, int pColor) {

		button.setTextColor(pColor);
		// The new color is set on the button first, so whichever of the seven buttons was edited
		// is read back with its new value. inverterColorButtons needs at least indices 0 to 5.
		int mainColor = clickListener.edit.chartColorButton.getTextColors().getDefaultColor();
		int color0 = clickListener.edit.inverterColorButtons[0].getTextColors().getDefaultColor();
		int color1 = clickListener.edit.inverterColorButtons[1].getTextColors().getDefaultColor();
		int color2 = clickListener.edit.inverterColorButtons[2].getTextColors().getDefaultColor();
		int color3 = clickListener.edit.inverterColorButtons[3].getTextColors().getDefaultColor();
		int color4 = clickListener.edit.inverterColorButtons[4].getTextColors().getDefaultColor();
		int color5 = clickListener.edit.inverterColorButtons[5].getTextColors().getDefaultColor();
		MyApp.plantStore.updateColors(clickListener.edit.facilityId, mainColor
				, color0, color1, color2, color3, color4, color5);

	}

	@Override
	public void onCancel(AmbilWarnaDialog pDialog) {
	}

}
