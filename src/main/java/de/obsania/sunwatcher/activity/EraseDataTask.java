/*
 * Confirm action of the erase dialog: records the start time, logs the command and gives the task
 * runner the tasks-package EraseDataTask for this single facility id. The fully qualified name is
 * needed because this class has the same simple name.
 */
package de.obsania.sunwatcher.activity;

import de.obsania.sunwatcher.util.LogUtil;

class EraseDataTask implements Runnable {
	
	final EraseDataClickListener clickListener;
	
	EraseDataTask(EraseDataClickListener pClickListener) {
		clickListener = pClickListener;
	}

	@Override
	public void run() {

		clickListener.edit.startTime = System.currentTimeMillis();
		LogUtil.logCommand(clickListener.edit.facilityId, "EraseDataCmd");
		// sorge dafuer, dass die daten geloescht werden
		clickListener.edit.taskRunner.setTask(new de.obsania.sunwatcher.tasks.EraseDataTask(clickListener.edit, new Long[]{clickListener.edit.facilityId}, false));
		
	}

}
