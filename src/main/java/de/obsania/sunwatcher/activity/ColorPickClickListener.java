/*
 * Logs the press under the facility id and opens a color picker for the clicked button, starting
 * from the button's current text color; ColorPickListener handles the chosen color.
 */
package de.obsania.sunwatcher.activity;

import android.view.View;
import android.widget.Button;

import de.obsania.sunwatcher.util.LogUtil;

import yuku.ambilwarna.AmbilWarnaDialog;

class ColorPickClickListener implements View.OnClickListener {
	
	final FacilityEditPVOutput edit;

	ColorPickClickListener(FacilityEditPVOutput pEdit) {
		edit = pEdit;
	}
	
	@Override 
	public void onClick(View v) {
		
		LogUtil.logButtonPress(edit.facilityId, "ColorDialogBtn");
		
		final Button vBtn = (Button)v;
		
        AmbilWarnaDialog vPicker = new AmbilWarnaDialog(edit
    			, vBtn.getTextColors().getDefaultColor()
    			, new ColorPickListener(this, vBtn));
        vPicker.show();   
 
  	}

}
