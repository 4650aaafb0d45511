package de.obsania.sunwatcher.activity;

import android.view.View;
import android.widget.Button;

import de.obsania.sunwatcher.util.LogUtil;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * OnClick-Listener fuer den Farb-Button
 */
class ColorClickListener implements View.OnClickListener {

	final FacilityEditSma sma;

	ColorClickListener(FacilityEditSma sma) {
		this.sma = sma;
	}
	
	public void onClick(View v) {
		LogUtil.logButtonPress(sma.plantId, "ColorDialogBtn");
		Button b = (Button) v;
		// The button's current text color is the dialog's start color; SmaColorPickedListener writes
		// the picked color back to this button.
		int color = b.getTextColors().getDefaultColor();
		AmbilWarnaDialog dialog = new AmbilWarnaDialog(sma, color, new SmaColorPickedListener(this, b));
		dialog.c();
	}

}
