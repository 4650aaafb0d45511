/*
 * Lets the user pick an import file: it opens FileDialog at the root of external storage and asks
 * for the result with request code 200.
 */
package de.obsania.sunwatcher.activity;

import android.content.Intent;
import android.os.Environment;
import android.view.View;

import de.obsania.sunwatcher.R;
import de.obsania.sunwatcher.util.FileDialog;
import de.obsania.sunwatcher.util.LogUtil;

class ImportDaysListener implements View.OnClickListener {

	final FacilityEditSma sma;

	ImportDaysListener(FacilityEditSma sma) {
		this.sma = sma;
	}
	
	public void onClick(View v) {
		LogUtil.logButtonPress(sma.plantId, "ManualImportBtn");
		
		Intent in = new Intent(sma, FileDialog.class);
		in.putExtra("START_PATH", Environment.getExternalStorageDirectory().getAbsolutePath());		// startFolder
		in.putExtra("MODE", 1);							// Mode
		in.putExtra("TITLE", sma.getString(R.string.fd_title_file));		// Titel
		// "_id" is added only for a plant that has an id, so a plant without one opens the dialog
		// without it.
		if (sma.plantId != null) {
			in.putExtra("_id", sma.plantId);
		}
		// The chosen file comes back to sma through its activity result under request code 200.
		sma.startActivityForResult(in, 200);
	}

}
