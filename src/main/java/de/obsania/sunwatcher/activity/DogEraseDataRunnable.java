/*
 * Issues the erase-data command for the PowerDog facility. It records a start time, logs the
 * command and queues an EraseDataTask on the activity's command runner.
 */
package de.obsania.sunwatcher.activity;

import de.obsania.sunwatcher.tasks.EraseDataTask;
import de.obsania.sunwatcher.util.LogUtil;

/*default*/ class DogEraseDataRunnable implements Runnable {

final DogEraseDataClick dogClick;
	
	DogEraseDataRunnable(DogEraseDataClick pParent) {
			dogClick = pParent;
	}
	
	@Override
	public void run() {
		
			// Zeitmessung
			dogClick.dogActivity.startTime = System.currentTimeMillis();
		
			LogUtil.logCommand(dogClick.dogActivity.facilityId, "EraseDataCmd");
			// Only the current facility id goes into the task's id array.
			dogClick.dogActivity.commandRunner.execute(new EraseDataTask(dogClick.dogActivity, new Long[] { dogClick.dogActivity.facilityId }, false));
						
	}
	
}
