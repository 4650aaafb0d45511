/*
 * Starts the file browser for a manual CSV import in the PV-Log editor. The intent carries a start
 * directory, a mode, a title and, when known, the facility id, and the activity is started for a
 * result.
 */
package de.obsania.sunwatcher.activity;

import android.content.Intent;
import android.os.Environment;
import android.view.View;

import de.obsania.sunwatcher.R;
import de.obsania.sunwatcher.util.FileDialog;
import de.obsania.sunwatcher.util.LogUtil;

/*default*/ class PvLogManualImportClick implements View.OnClickListener {

	final FacilityEditPvLog pvLogActivity;
	PvLogManualImportClick(FacilityEditPvLog parent) {
		pvLogActivity = parent;
	}
	
	@Override
	public void onClick(View pView) {

        LogUtil.logButtonPress(pvLogActivity.facilityId, "ManualImportBtn");

        Intent intent = new Intent(pvLogActivity, FileDialog.class);
        
        // Set the start path
        String startPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        // Browsing begins at the root of external storage.
        intent.putExtra("START_PATH", startPath);
 
        int mode = 1;
        intent.putExtra("MODE", mode);
 
        // Title
        intent.putExtra("TITLE", pvLogActivity.getString(R.string.fd_title_file));
        
        // A facility without an id yet sends no "_id" extra at all.
        if (pvLogActivity.facilityId != null) {
        	intent.putExtra("_id", pvLogActivity.facilityId);
        }

        // The chosen file returns through the activity's onActivityResult with request code 200,
        // so that handler must check the same code.
        pvLogActivity.startActivityForResult(intent, 200);
	}
	
}
