/*
 * Issues the PowerDog facility delete. It records a start time on the activity, logs the command
 * and queues a DeleteFacilitiesTask on the activity's command runner.
 */
package de.obsania.sunwatcher.activity;

import de.obsania.sunwatcher.tasks.DeleteFacilitiesTask;
import de.obsania.sunwatcher.util.LogUtil;

/*default*/ class DogDeletePlantRunnable implements Runnable {

final DogDeletePlantClick dogClick;
	
	DogDeletePlantRunnable(DogDeletePlantClick pParent) {
			dogClick = pParent;
	}
	
	@Override
	public void run() {
		
			// Zeitmessung
			dogClick.dogActivity.startTime = System.currentTimeMillis();
		
			LogUtil.logCommand(dogClick.dogActivity.facilityId, "DeletePlantCmd");			
			// The id array holds a single element, so only the facility being edited is passed to
			// the task.
			dogClick.dogActivity.commandRunner.execute(new DeleteFacilitiesTask(dogClick.dogActivity, new Long[] { dogClick.dogActivity.facilityId }, false));
						
	}
	
}
