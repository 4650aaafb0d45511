/*
 * Runs a CSV import of the given file for the PV-Log facility. It records a start time, logs the
 * command and queues a CsvImportTask on the activity's command runner.
 */
package de.obsania.sunwatcher.activity;

import de.obsania.sunwatcher.tasks.CsvImportTask;
import de.obsania.sunwatcher.util.LogUtil;

/*default*/ class PvLogManualImportRunnable implements Runnable {

	final FacilityEditPvLog pvLogActivity;
	
	final String filePath;
	
	PvLogManualImportRunnable(FacilityEditPvLog pParent, String pFilePath) {
			pvLogActivity = pParent;
			filePath = pFilePath;
	}
	
	@Override
	public void run() {
		
			// Zeitmessung
			pvLogActivity.startTime = System.currentTimeMillis();
		
			LogUtil.logCommand(pvLogActivity.facilityId, "ManualImportCmd");
			// The Void array holds a single null as the task's parameter list; the facility id and
			// path are passed through the constructor.
			pvLogActivity.commandRunner.execute(new CsvImportTask(pvLogActivity, new Void[] { null }, false, pvLogActivity.facilityId, filePath));
						
	}
	
}
