/*
 * Handles the result of the colour picker for one button: on OK it sets that button's text colour
 * and then stores the text colours of the chart button and six inverter buttons in a single
 * updateColors call.
 */
package de.obsania.sunwatcher.activity;

import android.widget.Button;

import de.obsania.sunwatcher.MyApp;

import yuku.ambilwarna.AmbilWarnaDialog;

class SmaColorPickedListener implements AmbilWarnaDialog.OnAmbilWarnaListener {

	final ColorClickListener colorClick;
	final Button button;

	SmaColorPickedListener(ColorClickListener colorClick, Button button) {
		this.colorClick = colorClick;
		this.button = button;
	}
	
	public void onOk(AmbilWarnaDialog dialog, int newColorNbr) {
		// The new colour goes onto the button first, so it is included when all seven colours are
		// read back below.
		button.setTextColor(newColorNbr);
		// Farben sichern
		int chartColor = colorClick.sma.chartColorButton.getTextColors().getDefaultColor();
		// wrButtons must hold at least six buttons, and every slot is saved whether or not it
		// changed.
		int colorWr1 = colorClick.sma.wrButtons[0].getTextColors().getDefaultColor();
		int colorWr2 = colorClick.sma.wrButtons[1].getTextColors().getDefaultColor();
		int colorWr3 = colorClick.sma.wrButtons[2].getTextColors().getDefaultColor();
		int colorWr4 = colorClick.sma.wrButtons[3].getTextColors().getDefaultColor();
		int colorWr5 = colorClick.sma.wrButtons[4].getTextColors().getDefaultColor();
		int colorWr6 = colorClick.sma.wrButtons[5].getTextColors().getDefaultColor();
		// A null plantId throws here on unboxing.
		MyApp.plantStore.updateColors(colorClick.sma.plantId.longValue(), chartColor, colorWr1, colorWr2, colorWr3, colorWr4, colorWr5, colorWr6);
	}

	/**
	 * Cancel changes nothing, so the button keeps its old colour.
	 */
	public void onCancel(AmbilWarnaDialog dialog) {
	}

}
