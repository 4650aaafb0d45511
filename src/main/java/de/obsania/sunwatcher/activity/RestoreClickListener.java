/*
 * Handles the restore button: it logs the press, refuses with a toast when external storage is not
 * mounted or the service is running, and otherwise shows a confirmation dialog whose OK action is
 * a RestoreRunnable.
 */
package de.obsania.sunwatcher.activity;

import android.view.View;
import android.widget.Toast;

import de.obsania.sunwatcher.R;
import de.obsania.sunwatcher.util.LogUtil;
import de.obsania.sunwatcher.util.SettingsHelper;

class RestoreClickListener implements View.OnClickListener {


	final DataToolsActivity activity;


	RestoreClickListener(DataToolsActivity activity) {
		this.activity = activity;
	}


	@Override
	public void onClick(View v) {
		LogUtil.logButtonPress(null, "RestoreBtn");
		// Storage is checked before the service, so when both checks fail only the storage toast
		// appears.
		if(!SettingsHelper.isExternalStorageMounted()) {
			Toast.makeText(activity, R.string.common_no_external_storage, Toast.LENGTH_SHORT).show();
		}
		else if(SettingsHelper.isServiceRunning()) {
			Toast.makeText(activity, R.string.warning_service_running, Toast.LENGTH_LONG).show();
		}
		else {
			Runnable okButtonAction = new RestoreRunnable(this);
			// The dialog is kept in activity.dialog, so the activity holds a reference to it.
			activity.dialog = SettingsHelper.showInfoDialog(activity, R.string.title_confirm_restore, R.string.settings_confirm_restore, okButtonAction);
			activity.dialog.show();
		}
	}
}
