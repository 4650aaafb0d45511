/*
 * Runs once the backup is confirmed. It stamps the activity's start time and puts the app's
 * database file, paired with the archive name sunwatcher.db.gzip, into a one-entry list. It then
 * gives a BackupTask for that list to the activity's task runner.
 */
package de.obsania.sunwatcher.activity;

import android.os.Environment;
import android.util.Pair;

import de.obsania.sunwatcher.util.LogUtil;

import java.io.File;

class BackupRunnable implements Runnable {
    final BackupClickListener listener;

    BackupRunnable(BackupClickListener listener) {
        super();
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.activity.startTime = System.currentTimeMillis();
        LogUtil.logCommand(null, "BackupCmd");
        String dir = "/data";
        String app = "/" + listener.activity.getPackageName();
        String database = "/databases/sunwatcher.db";
        // With getDataDirectory() at /data this resolves to
        // /data/data/<package>/databases/sunwatcher.db.
        File file = new File(Environment.getDataDirectory(), dir + app + database);
        Pair<File, String> backupItem = new Pair<File, String>(file, "sunwatcher.db.gzip");
        Pair<File, String>[] list = (Pair<File, String>[]) new Pair[1];
        list[0] = backupItem;
        listener.activity.taskRunner.setTask(new BackupTask(listener.activity.getResources(), list, false));
    }
}
