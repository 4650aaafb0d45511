/*
 * Runs once the user confirms a manual import: it stamps the start time, logs the command and
 * starts a CsvImportTask for the plant and the chosen file.
 */
package de.obsania.sunwatcher.activity;

import de.obsania.sunwatcher.tasks.CsvImportTask;
import de.obsania.sunwatcher.util.LogUtil;

class ImportDaysConfirmListener implements Runnable {

	final String importPath;
	final FacilityEditSma sma;

	ImportDaysConfirmListener(FacilityEditSma sma, String importPath) {
		this.sma = sma;
		this.importPath = importPath;
	}
	
	public void run() {
		// startTime is set before the task is handed to taskRunner, so the timing includes the
		// whole task.
		sma.startTime = System.currentTimeMillis();
		LogUtil.logCommand(sma.plantId, "ManualImportCmd");
		sma.taskRunner.execute(new CsvImportTask(sma, new Void[] { null }, false, sma.plantId, importPath));
	}

}
