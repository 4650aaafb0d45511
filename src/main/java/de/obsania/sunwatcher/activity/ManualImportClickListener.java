/*
 * Logs the press and starts the file chooser activity at the external storage root. It waits for
 * the result under request code 200, which the edit screen must match when the result comes back.
 */
package de.obsania.sunwatcher.activity;

import android.content.Intent;
import android.os.Environment;
import android.view.View;

import de.obsania.sunwatcher.R;
import de.obsania.sunwatcher.util.FileDialog;
import de.obsania.sunwatcher.util.LogUtil;

class ManualImportClickListener implements View.OnClickListener {

	final FacilityEdit edit;
	
	ManualImportClickListener(FacilityEdit pEdit) {
		edit = pEdit;
	}
	
	@Override
	public void onClick(View v) {

		LogUtil.logButtonPress(edit.facilityId, "ManualImportBtn");
		
		Intent intent = new Intent(edit, FileDialog.class);
		intent.putExtra("START_PATH", Environment.getExternalStorageDirectory().getAbsolutePath());
		intent.putExtra("MODE", 1);
		intent.putExtra("TITLE", edit.getString(R.string.fd_title_file));
		// A facility without an id sends no _id extra at all.
		if (edit.facilityId != null) {
			intent.putExtra("_id", edit.facilityId);
		}
		edit.startActivityForResult(intent, 200);
	}

}
