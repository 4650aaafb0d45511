/*
 * Opens a color dialog for whichever button was clicked, starting from that button's current text
 * color. The same button goes to ColorPickedHandler, so the choice lands back on it.
 */
package de.obsania.sunwatcher.activity;

import android.view.View;
import android.widget.Button;

import de.obsania.sunwatcher.util.LogUtil;

import yuku.ambilwarna.AmbilWarnaDialog;

class ColorPickerListener implements View.OnClickListener
{
    ColorPickerListener(FacilityEditPowerDog pParent)
    {
        owner = pParent;
    }

    @Override
    public void onClick(final View v)
    {
        LogUtil.logButtonPress(owner.facilityId, "ColorDialogBtn");
        
        // The clicked view must be a Button; because it is taken from v, one listener can serve
        // several buttons.
        Button lButton = (Button)v;
    	
    	AmbilWarnaDialog dialog = new AmbilWarnaDialog(owner, lButton.getTextColors().getDefaultColor(), new ColorPickedHandler(this, lButton));
        dialog.c();
    }
    

    final FacilityEditPowerDog owner;

}
