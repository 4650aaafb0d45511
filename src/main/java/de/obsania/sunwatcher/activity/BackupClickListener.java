/*
 * Handles the backup button. After logging the press, it shows a short toast when external storage
 * is not mounted, or a long warning while SettingsHelper reports the service running. Otherwise it
 * shows a confirmation dialog whose confirm action is a BackupRunnable.
 */
package de.obsania.sunwatcher.activity;

import android.view.View;
import android.widget.Toast;

import de.obsania.sunwatcher.R;
import de.obsania.sunwatcher.util.LogUtil;
import de.obsania.sunwatcher.util.SettingsHelper;

class BackupClickListener implements View.OnClickListener {
    final DataToolsActivity activity;

    BackupClickListener(DataToolsActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        LogUtil.logButtonPress(null, "BackupBtn");
        if (!SettingsHelper.isExternalStorageMounted()) {
            Toast.makeText(activity, R.string.common_no_external_storage, Toast.LENGTH_SHORT).show();
        } else {
            if (SettingsHelper.isServiceRunning()) {
                Toast.makeText(activity, R.string.warning_service_running, Toast.LENGTH_LONG).show();
            } else {
                Runnable backupRunnable = new BackupRunnable(this);
                // The dialog goes into the activity's dialog field before it is shown;
                // BackupRunnable later reaches the activity back through this listener.
                activity.dialog = SettingsHelper.showInfoDialog(activity, R.string.title_confirm_backup, R.string.settings_confirm_backup, backupRunnable);
                activity.dialog.show();
            }
        }
    }
}
