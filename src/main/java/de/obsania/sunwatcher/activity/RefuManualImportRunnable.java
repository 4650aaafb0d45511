/*
 * Runs the confirmed manual import for a Refulog facility: it records the start time, logs the
 * command and queues a CsvImportTask for the chosen file.
 */
package de.obsania.sunwatcher.activity;

import de.obsania.sunwatcher.tasks.CsvImportTask;
import de.obsania.sunwatcher.util.LogUtil;

class RefuManualImportRunnable implements Runnable {
	
	final FacilityEditRefulog activity;
	final String filePath;

	RefuManualImportRunnable(FacilityEditRefulog lActivity, String lPath) {
		super();
		activity = lActivity;
		filePath = lPath;
	}
	
	public void run() {
		activity.startTime = System.currentTimeMillis();
		LogUtil.logCommand(activity.facilityId, "ManualImportCmd");
		// The import reads the facility id when it runs, and the file path given at construction.
		activity.taskManager.execute(new CsvImportTask(activity, new Void[] { null }, false, activity.facilityId, filePath));
	}
}
