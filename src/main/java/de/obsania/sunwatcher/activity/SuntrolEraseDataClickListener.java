/*
 * Asks for confirmation before erasing the data of the edited Suntrol facility. A click logs the
 * button press and shows an info dialog titled with the current name field. The dialog's message
 * is the erase-data label followed by a question mark, and a new SuntrolEraseDataRunnable is
 * passed as its action.
 */
package de.obsania.sunwatcher.activity;

import android.view.View;

import de.obsania.sunwatcher.R;
import de.obsania.sunwatcher.util.LogUtil;
import de.obsania.sunwatcher.util.SettingsHelper;

/**
 ****************************************************************************
 * <br/>*************
 * EraseDataClickListener
 * <br/>*************
 * <p/>
 ****************************************************************************
 */
class SuntrolEraseDataClickListener implements View.OnClickListener {

    final FacilityEditSuntrol activity;

    // Konstruktor
    SuntrolEraseDataClickListener(FacilityEditSuntrol pActivity) {
        activity = pActivity;
    } // SuntrolEraseDataClickListener(FacilityEditSuntrol)

    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View pView) {
        LogUtil.logButtonPress(this.activity.facilityId, "EraseDataBtn");
        String lTitle = this.activity.nameEdit.getText().toString();
        String lMessage = this.activity.getString(R.string.label_erase_data) + " ?";
        // The dialog is stored in the activity's dialog field before it is shown, replacing any
        // earlier dialog held there.
        this.activity.dialog = SettingsHelper.showInfoDialog(this.activity, lTitle, lMessage, new SuntrolEraseDataRunnable(this));
        this.activity.dialog.show();
    } // onClick(View)

} // class SuntrolEraseDataClickListener
