/*
 * Receives the result of a color dialog for one button. On OK, the picked color becomes that
 * button's text color. Then the text colors of the chart button and the six inverter buttons are
 * read back and saved together for the owner's facility. Cancel leaves both the button and the
 * store unchanged.
 */
package de.obsania.sunwatcher.activity;

import android.widget.Button;

import de.obsania.sunwatcher.MyApp;

import yuku.ambilwarna.AmbilWarnaDialog;

class ColorPickedHandler implements AmbilWarnaDialog.OnAmbilWarnaListener
{
    ColorPickedHandler(ColorPickerListener pParent, final Button pButton)
    {
        parent = pParent;
        button = pButton;
    }

    @Override
    public void onOk(AmbilWarnaDialog dialog, int color)
    {
        // The colors saved below are read back from the buttons, so the new color must be set
        // first or the store would get the old one.
        button.setTextColor(color);
        
        int lChartColor = parent.owner.chartColorButton.getTextColors().getDefaultColor();
        int lWr1Color = parent.owner.wrButtons[0].getTextColors().getDefaultColor();
        int lWr2Color = parent.owner.wrButtons[1].getTextColors().getDefaultColor();
        int lWr3Color = parent.owner.wrButtons[2].getTextColors().getDefaultColor();
        int lWr4Color = parent.owner.wrButtons[3].getTextColors().getDefaultColor();
        int lWr5Color = parent.owner.wrButtons[4].getTextColors().getDefaultColor();
        int lWr6Color = parent.owner.wrButtons[5].getTextColors().getDefaultColor();
        
    	MyApp.plantStore.updateColors(parent.owner.facilityId, lChartColor, lWr1Color, lWr2Color, lWr3Color, lWr4Color, lWr5Color, lWr6Color);
    }

    @Override
    public void onCancel(AmbilWarnaDialog dialog)
    {
    }
    
    final ColorPickerListener parent;
    final Button button;
}
