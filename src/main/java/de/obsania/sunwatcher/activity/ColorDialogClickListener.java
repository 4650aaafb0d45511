/*
 * Opens a color picker seeded with the pressed button's current text color, and passes a
 * RefuColorListener that applies the chosen color to that same button and saves it.
 */
package de.obsania.sunwatcher.activity;

import android.view.View;
import android.widget.Button;

import de.obsania.sunwatcher.util.LogUtil;

import yuku.ambilwarna.AmbilWarnaDialog;

class ColorDialogClickListener implements View.OnClickListener {
	
	final FacilityEditRefulog activity;
	
	ColorDialogClickListener(FacilityEditRefulog lActivity) {
		super();
		activity = lActivity;
	}
	
	public void onClick(View view) {
		LogUtil.logButtonPress(activity.facilityId, "ColorDialogBtn");
		Button button = (Button)view;
		AmbilWarnaDialog dialog = new AmbilWarnaDialog(activity, button.getTextColors().getDefaultColor(), new RefuColorListener(this, button));
		dialog.c();
	}
}
