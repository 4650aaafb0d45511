/*
 * On click, ends the FileDialog activity with RESULT_CANCELED and hands back its own launching
 * Intent as the result data.
 */
package de.obsania.sunwatcher.util;

import android.app.Activity;
import android.view.View;

class FileDialogCancelListener implements View.OnClickListener {

	final FileDialog dialog;

	FileDialogCancelListener(FileDialog dialog) {
		this.dialog = dialog;
	}

	public void onClick(View v) {
		this.dialog.setResult(Activity.RESULT_CANCELED, dialog.getIntent());
		this.dialog.finish();
	}
}
