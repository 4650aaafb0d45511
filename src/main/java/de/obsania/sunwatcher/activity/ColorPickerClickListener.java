/*
 * Click handler for a FacilityEdit color button: it logs the press, builds a yuku.ambilwarna.a_2
 * seeded with the button's current text color and a ColorPickedListener bound to that same button,
 * and calls c() on it.
 */
package de.obsania.sunwatcher.activity;

import android.view.View;
import android.widget.Button;

import de.obsania.sunwatcher.util.LogUtil;

class ColorPickerClickListener implements View.OnClickListener {
    
    final FacilityEdit facilityEdit;
    
    ColorPickerClickListener(FacilityEdit parentActivity) {
        super();
        facilityEdit = parentActivity;
    }

    @Override
    public void onClick(View v) {
        LogUtil.logButtonPress(facilityEdit.facilityId, "ColorDialogBtn");
        Button button = (Button) v;

        yuku.ambilwarna.a_2 colorPicker = new yuku.ambilwarna.a_2(facilityEdit, button.getTextColors().getDefaultColor(),
                new ColorPickedListener(this, button));
        colorPicker.c();
    }
}
