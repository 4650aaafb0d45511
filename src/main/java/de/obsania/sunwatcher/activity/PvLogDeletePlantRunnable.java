/*
 * Issues the PV-Log facility delete. It records a start time on the activity, logs the command and
 * queues a DeleteFacilitiesTask on the command runner.
 */
package de.obsania.sunwatcher.activity;

import de.obsania.sunwatcher.tasks.DeleteFacilitiesTask;
import de.obsania.sunwatcher.util.LogUtil;

/*default*/ class PvLogDeletePlantRunnable implements Runnable {

final PvLogDeletePlantClick pvLogClick;
	
	PvLogDeletePlantRunnable(PvLogDeletePlantClick pParent) {
			pvLogClick = pParent;
	}
	
	@Override
	public void run() {
		
			// Zeitmessung
			pvLogClick.pvLogActivity.startTime = System.currentTimeMillis();
		
			LogUtil.logCommand(pvLogClick.pvLogActivity.facilityId, "DeletePlantCmd");			
			// The id array holds one element, so only the facility being edited is passed to the
			// task.
			pvLogClick.pvLogActivity.commandRunner.execute(new DeleteFacilitiesTask(pvLogClick.pvLogActivity, new Long[] { pvLogClick.pvLogActivity.facilityId }, false));
						
	}
	
}
