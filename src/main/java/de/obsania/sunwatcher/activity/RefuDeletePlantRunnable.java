/*
 * Runs after the user confirms deletion: it stamps the start time, logs the command and starts a
 * DeleteFacilitiesTask for the one facility being edited.
 */
package de.obsania.sunwatcher.activity;

import de.obsania.sunwatcher.tasks.DeleteFacilitiesTask;
import de.obsania.sunwatcher.util.LogUtil;

class RefuDeletePlantRunnable implements Runnable {
	
	final RefuDeletePlantClickListener owner;

	RefuDeletePlantRunnable(RefuDeletePlantClickListener pOwner) {
		super();
		owner = pOwner;
	}
	
	public void run() {
		owner.activity.startTime = System.currentTimeMillis();
		LogUtil.logCommand(owner.activity.facilityId, "DeletePlantCmd");
		// The task gets a one-element array, so only the currently edited facility is deleted.
		owner.activity.taskManager.execute(new DeleteFacilitiesTask(owner.activity, new Long[] { owner.activity.facilityId }, false));
	}
}
