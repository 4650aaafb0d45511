/*
 * Runs a CSV import of the chosen file for the edited facility: it records the start time, logs
 * the command and hands a CsvImportTask with the facility id and file path to the task helper.
 */
package de.obsania.sunwatcher.activity;

import de.obsania.sunwatcher.tasks.CsvImportTask;

class SuntrolManualImportRunnable implements Runnable {
	final FacilityEditSuntrol activity;
	private final String filePath;

	SuntrolManualImportRunnable(FacilityEditSuntrol pActivity, String pFilePath) {
		this.activity = pActivity;
		this.filePath = pFilePath;
	}

	@Override
	public void run() {
		activity.startTime = System.currentTimeMillis();
		de.obsania.sunwatcher.util.LogUtil.logCommand(activity.facilityId, "ManualImportCmd");
		activity.taskHelper.setTask(new CsvImportTask(activity,
				new Void[] { null }, false, activity.facilityId, filePath));
	}
}
