/*
 * Logs a delete button press on the Suntrol facility form and shows a confirm dialog whose message
 * includes the name as currently typed; the runnable given to the dialog keeps this listener and
 * reaches the activity through it.
 */
package de.obsania.sunwatcher.activity;

import android.view.View;

import de.obsania.sunwatcher.R;
import de.obsania.sunwatcher.util.LogUtil;
import de.obsania.sunwatcher.util.SettingsHelper;

/**
 ****************************************************************************
 * <br/>*************
 * DeletePlantClickListener
 * <br/>*************
 * <p/>
 ****************************************************************************
 */
class SuntrolDeletePlantClickListener implements View.OnClickListener {

    /**
     * Read by SuntrolDeletePlantRunnable to reach facilityId, startTime and taskHelper.
     */
    final FacilityEditSuntrol activity;

    // Konstruktor
    SuntrolDeletePlantClickListener(FacilityEditSuntrol pActivity) {
        activity = pActivity;
    } // SuntrolDeletePlantClickListener(FacilityEditSuntrol)

    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View pView) {
        LogUtil.logButtonPress(this.activity.facilityId, "DeletePlantBtn");
        String lMessage = this.activity.getString(R.string.settings_confirm_facility_delete, this.activity.nameEdit.getText());
        // The facility is deleted only when this confirm dialog is accepted.
        this.activity.dialog = SettingsHelper.showInfoDialog(this.activity, lMessage, new SuntrolDeletePlantRunnable(this));
        // Stored on the activity before showing, so the activity keeps a reference to the open
        // dialog.
        this.activity.dialog.show();
    } // onClick(View)

} // class SuntrolDeletePlantClickListener
