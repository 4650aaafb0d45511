/*
 * Starts a manual import by opening FileDialog at the root of external storage in mode 1, titled
 * with the file-choice string.
 */
package de.obsania.sunwatcher.activity;

import android.content.Intent;
import android.os.Environment;
import android.view.View;

import de.obsania.sunwatcher.R;
import de.obsania.sunwatcher.util.FileDialog;
import de.obsania.sunwatcher.util.LogUtil;

class RefuManualImportClickListener implements View.OnClickListener {

	final FacilityEditRefulog activity;
	
	RefuManualImportClickListener(FacilityEditRefulog lActivity) {
		super();
		activity = lActivity;
	}
	
	public void onClick(View view) {
		LogUtil.logButtonPress(activity.facilityId, "ManualImportBtn");
		Intent intent = new Intent(activity, FileDialog.class);
        intent.putExtra("START_PATH", Environment.getExternalStorageDirectory().getAbsolutePath());
        intent.putExtra("MODE", 1);
        intent.putExtra("TITLE", activity.getString(R.string.fd_title_file));
        // The facility id is attached only when the facility has one.
        if (activity.facilityId != null) {
        	intent.putExtra("_id", activity.facilityId);
        }
        // Request code 200 ties the picked file to the activity's result handling.
        activity.startActivityForResult(intent, 200);
	}
}
