/*
 * Runs a CSV import of the given file for the PowerDog facility. It records a start time, logs the
 * command and queues a CsvImportTask on the activity's command runner.
 */
package de.obsania.sunwatcher.activity;

import de.obsania.sunwatcher.tasks.CsvImportTask;
import de.obsania.sunwatcher.util.LogUtil;

/*default*/ class DogManualImportRunnable implements Runnable {

final FacilityEditPowerDog dogActivity;
	
	final String filePath;
	
	DogManualImportRunnable(FacilityEditPowerDog pParent, String pFilePath) {
			dogActivity = pParent;
			filePath = pFilePath;
	}
	
	@Override
	public void run() {
		
			// Zeitmessung
			dogActivity.startTime = System.currentTimeMillis();
		
			LogUtil.logCommand(dogActivity.facilityId, "ManualImportCmd");
			// The Void array holds one null as the task's parameter list; the facility id and file
			// path travel through the constructor instead.
			dogActivity.commandRunner.execute(new CsvImportTask(dogActivity, new Void[] { null }, false, dogActivity.facilityId, filePath));
						
	}
	
}
