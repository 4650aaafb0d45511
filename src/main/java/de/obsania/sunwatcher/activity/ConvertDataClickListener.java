/*
 * Shows a confirmation dialog titled with the facility name from the name field, with
 * ConvertDataRunnable as its action. The dialog is kept in facilityEdit.dialog before it is shown.
 */
package de.obsania.sunwatcher.activity;

import android.view.View;

import de.obsania.sunwatcher.util.SettingsHelper;

class ConvertDataClickListener implements View.OnClickListener {
    
    final FacilityEdit facilityEdit;
    
    ConvertDataClickListener(FacilityEdit parentActivity) {
        super();
        facilityEdit = parentActivity;
    }

    @Override
    public void onClick(View v) {
        String anlageName = facilityEdit.nameField.getText().toString();
        facilityEdit.dialog = SettingsHelper.showInfoDialog(facilityEdit, anlageName, "Convert to new data format?", new ConvertDataRunnable(this));
        facilityEdit.dialog.show();
    }
}
