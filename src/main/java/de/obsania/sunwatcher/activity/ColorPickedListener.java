/*
 * Receives the outcome of a color choice for one button of a FacilityEdit screen and makes the new
 * color that button's text color. It then reads back the text colors of the chart button and of
 * wrButtons 0 to 5 and saves them together for the facility through MyApp.plantStore.updateColors.
 * The button text colors thus serve as the working copy of the facility's color set.
 */
package de.obsania.sunwatcher.activity;

import android.widget.Button;

import de.obsania.sunwatcher.MyApp;

class ColorPickedListener implements yuku.ambilwarna.h {
    
    final ColorPickerClickListener clickHandler;
    final Button button;
    
    ColorPickedListener(ColorPickerClickListener clickHandler, Button button) {
        super();
        this.clickHandler = clickHandler;
        this.button = button;
    }

    @Override
    public void a(yuku.ambilwarna.a_2 dialog, int newColor) {
        // This is set first so that the read-back below already includes the new color.
        button.setTextColor(newColor);
        int chartColor = clickHandler.facilityEdit.chartColorButton.getTextColors().getDefaultColor();
        int wrColor0 = clickHandler.facilityEdit.wrButtons[0].getTextColors().getDefaultColor();
        int wrColor1 = clickHandler.facilityEdit.wrButtons[1].getTextColors().getDefaultColor();
        int wrColor2 = clickHandler.facilityEdit.wrButtons[2].getTextColors().getDefaultColor();
        int wrColor3 = clickHandler.facilityEdit.wrButtons[3].getTextColors().getDefaultColor();
        int wrColor4 = clickHandler.facilityEdit.wrButtons[4].getTextColors().getDefaultColor();
        int wrColor5 = clickHandler.facilityEdit.wrButtons[5].getTextColors().getDefaultColor();
        MyApp.plantStore.updateColors(clickHandler.facilityEdit.facilityId.longValue(), chartColor, wrColor0, wrColor1, wrColor2, wrColor3, wrColor4, wrColor5);
    }

    @Override
    public void a(yuku.ambilwarna.a_2 dialog) {
        // nichts zu tun.
    }
}
