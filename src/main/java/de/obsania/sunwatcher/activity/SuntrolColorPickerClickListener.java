/*
 * Handles a click on a color button of the Suntrol edit screen: it logs the press, then builds an
 * AmbilWarnaDialog seeded with the button's current text color and a ColorChangedListener bound to
 * this listener and that button.
 */
package de.obsania.sunwatcher.activity;

import android.view.View;
import android.widget.Button;

import de.obsania.sunwatcher.util.LogUtil;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 ****************************************************************************
 * <br/>*************
 * ColorPickerClickListener
 * <br/>*************
 * <p/>
 ****************************************************************************
 */
class SuntrolColorPickerClickListener implements View.OnClickListener {

    final FacilityEditSuntrol activity;

    // Konstruktor
    SuntrolColorPickerClickListener(FacilityEditSuntrol pActivity) {
        activity = pActivity;
    } // SuntrolColorPickerClickListener

    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View pView) {
        LogUtil.logButtonPress(this.activity.facilityId, "ColorDialogBtn");
        Button lBtn = (Button) pView;

        // The button's default text color is the start value, so the picker opens on the color the
        // button currently shows.
        int lVal = lBtn.getTextColors().getDefaultColor();
        AmbilWarnaDialog lDlg = new AmbilWarnaDialog(
                this.activity, lVal
                , new ColorChangedListener(this, lBtn));
        lDlg.c();
    } // onClick(View)

} // class SuntrolColorPickerClickListener
