/*
 * Asks the user to confirm deleting the facility, naming it from the form's name field. Only on
 * confirmation does DeletePlantRunnable start the delete task.
 */
package de.obsania.sunwatcher.activity;

import android.view.View;

import de.obsania.sunwatcher.R;
import de.obsania.sunwatcher.util.LogUtil;
import de.obsania.sunwatcher.util.SettingsHelper;

class DeletePlantListener implements View.OnClickListener
{
    DeletePlantListener(FacilityEditPVOutput pParent)
    {
        owner = pParent;
    }

    @Override
    public void onClick(final View v)
    {
    	LogUtil.logButtonPress(owner.facilityId, "DeletePlantBtn");
    	
    	String lFacility = owner.getString(R.string.settings_confirm_facility_delete, owner.nameText.getText());
        // The dialog is stored in owner.dialog before it is shown, replacing whatever dialog was
        // held there.
        owner.dialog = SettingsHelper.showInfoDialog(owner, lFacility, new DeletePlantRunnable(this));
        owner.dialog.show();
    }

    final FacilityEditPVOutput owner;
}
