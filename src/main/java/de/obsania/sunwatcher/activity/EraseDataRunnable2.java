package de.obsania.sunwatcher.activity;

import de.obsania.sunwatcher.tasks.EraseDataTask;
import de.obsania.sunwatcher.util.LogUtil;

class EraseDataRunnable2 implements Runnable {

	final EraseDataClickListener2 owner;

	EraseDataRunnable2(EraseDataClickListener2 pOwner) {
		super();
		owner = pOwner;
	}	
	
	/**
	 * Erases only the current facility, passed as a one-element array. startTime is stamped before
	 * the task is queued.
	 */
	public void run() {
		owner.activity.startTime = System.currentTimeMillis();
		LogUtil.logCommand(owner.activity.facilityId, "EraseDataCmd");
		owner.activity.taskManager.execute(new EraseDataTask(owner.activity, new Long[] { owner.activity.facilityId }, false));	
	}
}
