/*
 * Opens the FileDialog activity to pick a file for a manual import into the edited facility, after
 * logging the button press. The result comes back to the activity's onActivityResult under request
 * code 200.
 */
package de.obsania.sunwatcher.activity;

import android.content.Intent;
import android.os.Environment;
import android.view.View;

import de.obsania.sunwatcher.R;
import de.obsania.sunwatcher.util.FileDialog;
import de.obsania.sunwatcher.util.LogUtil;

/**
 ****************************************************************************
 * <br/>*************
 * ManualImportClickListener
 * <br/>*************
 * <p/>
 ****************************************************************************
 */
class SuntrolManualImportClickListener implements View.OnClickListener {

    final FacilityEditSuntrol activity;

    // Konstruktor
    SuntrolManualImportClickListener(FacilityEditSuntrol pActivity) {
        activity = pActivity;
    } // SuntrolManualImportClickListener(FacilityEditSuntrol)

    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View pView) {
        LogUtil.logButtonPress(this.activity.facilityId, "ManualImportBtn");
        Intent intent = new Intent(this.activity, FileDialog.class);
        // The file browser's start path is the absolute path of the external storage root; MODE
        // and TITLE go along as further extras.
        intent.putExtra("START_PATH", Environment.getExternalStorageDirectory().getAbsolutePath());
        intent.putExtra("MODE", 1);
        intent.putExtra("TITLE", this.activity.getString(R.string.fd_title_file));
        // When facilityId is null the _id extra is left out entirely.
        if (this.activity.facilityId != null) intent.putExtra("_id", this.activity.facilityId);
        this.activity.startActivityForResult(intent, 200);
    } // onClick(View)

} // class SuntrolManualImportClickListener
