/*
 * Handles a color button in the PV-Log editor. It logs the press and opens an AmbilWarnaDialog
 * preset to the button's text color, with a PvLogColorListener that gets the same button.
 */
package de.obsania.sunwatcher.activity;

import android.view.View;
import android.widget.Button;

import de.obsania.sunwatcher.util.LogUtil;

import yuku.ambilwarna.AmbilWarnaDialog;

/*default*/ class PvLogColorDialogClick implements View.OnClickListener {

	final FacilityEditPvLog pvLogActivity;
	
	PvLogColorDialogClick(FacilityEditPvLog parent) {
		pvLogActivity = parent;
	}
	
	@Override
	public void onClick(View pView) {
		LogUtil.logButtonPress(pvLogActivity.facilityId, "ColorDialogBtn");
		
		// The click source is cast to Button, so this listener may only be attached to Button
		// views.
		final Button button = (Button)pView;

		final AmbilWarnaDialog colorDialog = new AmbilWarnaDialog(pvLogActivity, 
				  button.getTextColors().getDefaultColor(), 
				  new PvLogColorListener(this, button));

		colorDialog.c();
	}
	
}
