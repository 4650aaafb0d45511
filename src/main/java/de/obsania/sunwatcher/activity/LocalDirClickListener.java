/*
 * Opens the file dialog activity to choose a local directory, starting from the best available
 * folder.
 */
package de.obsania.sunwatcher.activity;

import android.content.Intent;
import android.os.Environment;
import android.view.View;

import de.obsania.sunwatcher.util.FileDialog;

import java.io.File;

/**
 * OnClick-Handler fuer den Directory-Button
 */
class LocalDirClickListener implements View.OnClickListener {

	final FacilityEditSma sma;

	LocalDirClickListener(FacilityEditSma sma) {
		this.sma = sma;
	}
	
	public void onClick(View v) {
		Intent in = new Intent(sma, FileDialog.class);
		
		// startOrdner
		File f = Environment.getExternalStorageDirectory();
		String start = null;
		if (f != null) {
			start = f.getPath();
		}
		// Start folder priority: a non-blank directory in the edit field, else the external
		// storage path, else "/sdcard".
		if (start == null) {
			start = "/sdcard";
		}
		String path = sma.localDirEdit.getText().toString();
		if (path != null && path.trim().length() > 0) {
			start = path;
		}
		
		in.putExtra("START_PATH", start);
		if (sma.plantId != null) {
			// The plant id is passed only when the facility already has one.
			in.putExtra("_id", sma.plantId);
		}
		// The chosen path returns to the activity's onActivityResult under request code 100.
		sma.startActivityForResult(in, 100);
	}

}
