/*
 * Runs after the erase confirmation: it stamps the start time, logs the command and starts an
 * EraseDataTask for the facility being edited.
 */
package de.obsania.sunwatcher.activity;

import de.obsania.sunwatcher.tasks.EraseDataTask;
import de.obsania.sunwatcher.util.LogUtil;

class RefuEraseDataRunnable implements Runnable {

	final RefuEraseDataClickListener owner;

	RefuEraseDataRunnable(RefuEraseDataClickListener pOwner) {
		super();
		owner = pOwner;
	}	
	
	public void run() {
		owner.activity.startTime = System.currentTimeMillis();
		LogUtil.logCommand(owner.activity.facilityId, "EraseDataCmd");
		// Only the current facility's id is passed, wrapped in a one-element array.
		owner.activity.taskManager.execute(new EraseDataTask(owner.activity, new Long[] { owner.activity.facilityId }, false));	
	}
}
