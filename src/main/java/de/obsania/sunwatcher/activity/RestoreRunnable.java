/*
 * Runs once a restore is confirmed: it stamps the activity's startTime, logs the command and hands
 * a RestoreTask, not cancelable, to the activity's taskRunner to restore "sunwatcher.db.gzip" into
 * the app's database file.
 */
package de.obsania.sunwatcher.activity;

import android.os.Environment;
import android.util.Pair;

import de.obsania.sunwatcher.util.LogUtil;

import java.io.File;

class RestoreRunnable implements Runnable {


	final RestoreClickListener parent;


	RestoreRunnable(RestoreClickListener parent) {
		this.parent = parent;
	}


	@Override
	public void run() {
		parent.activity.startTime = System.currentTimeMillis();
		LogUtil.logCommand(null, "RestoreCmd");
		// Resolved against Environment.getDataDirectory(), giving
		// data/<package>/databases/sunwatcher.db below it; the backup name is resolved later by
		// RestoreTask.
		String subpath = "/data/" + parent.activity.getPackageName() + "/databases/sunwatcher.db";
		File sourceDbFile = new File(Environment.getDataDirectory(), subpath);

		Pair<String, File> data = new Pair<>("sunwatcher.db.gzip", sourceDbFile);
		Pair<String, File>[] fileDatas = new Pair[] {data};
		parent.activity.taskRunner.execute(new RestoreTask(parent.activity.getResources(), fileDatas, false));
	}


}
