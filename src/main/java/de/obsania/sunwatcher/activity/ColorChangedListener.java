/*
 * Saves color choices from a color picker dialog. When the user confirms a color, it is applied to
 * the button that opened the picker. Then the current text colors of the activity's chart button
 * and six inverter buttons are read back and stored together for the facility. Cancelling changes
 * nothing.
 */
package de.obsania.sunwatcher.activity;

import android.widget.Button;

import de.obsania.sunwatcher.MyApp;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 ****************************************************************************
 * <br/>*************
 * Callback-Funktionen für Farbauswahl
 * <br/>*************
 * <p/>
 ****************************************************************************
 */
class ColorChangedListener implements AmbilWarnaDialog.OnAmbilWarnaListener {

    final SuntrolColorPickerClickListener clickListener;
    final Button button;

    // Konstruktor
    ColorChangedListener(SuntrolColorPickerClickListener pClickListener, Button pButton) {
        clickListener = pClickListener;
        button = pButton;
    } // ColorChangedListener

    /* (non-Javadoc)
     * @see yuku.ambilwarna.AmbilWarnaDialog.OnAmbilWarnaListener#onCancel(yuku.ambilwarna.AmbilWarnaDialog)
     */
    @Override
    public void onCancel(AmbilWarnaDialog pDialog) {
        // DO nothing
    } // onCancel(AmbilWarnaDialog)

    /* (non-Javadoc)
     * @see yuku.ambilwarna.AmbilWarnaDialog.OnAmbilWarnaListener#onOk(yuku.ambilwarna.AmbilWarnaDialog, int)
     */
    @Override
    public void onOk(AmbilWarnaDialog pDialog, int pNewcolor) {
        // The button's text color is where the chosen color is kept, so it must be set before the
        // colors are read back below; otherwise the new choice would be left out of the saved set.
        button.setTextColor(pNewcolor);

        int lChartBtnCol = clickListener.activity.chartColorButton.getTextColors().getDefaultColor();
        // Exactly six inverter slots are read, so inverterButtons must hold at least six entries
        // or the loop throws.
        int[] lBtnCol = new int[6];
        for (int i = 0; i < 6; i++) {
            lBtnCol[i] = clickListener.activity.inverterButtons[i].getTextColors().getDefaultColor();
        } // for i
        // All seven colors are written in one call, so changing a single button also rewrites the
        // other six with their current values.
        MyApp.plantStore.updateColors(clickListener.activity.facilityId, lChartBtnCol,
                lBtnCol[0], lBtnCol[1], lBtnCol[2], lBtnCol[3], lBtnCol[4], lBtnCol[5]);
    } // onOk(AmbilWarnaDialog, int)

} // class ColorChangedListener
