/*
 * Issues the erase-data command for the PV-Log facility. It records a start time, logs the command
 * and queues an EraseDataTask on the activity's command runner.
 */
package de.obsania.sunwatcher.activity;

import de.obsania.sunwatcher.tasks.EraseDataTask;
import de.obsania.sunwatcher.util.LogUtil;

/*default*/ class PvLogEraseDataRunnable implements Runnable {

final PvLogEraseDataClick pvLogClick;
	
	PvLogEraseDataRunnable(PvLogEraseDataClick pParent) {
			pvLogClick = pParent;
	}
	
	@Override
	public void run() {
		
			// Zeitmessung
			pvLogClick.pvLogActivity.startTime = System.currentTimeMillis();
		
			LogUtil.logCommand(pvLogClick.pvLogActivity.facilityId, "EraseDataCmd");
			// Only the current facility id goes into the task's id array.
			pvLogClick.pvLogActivity.commandRunner.execute(new EraseDataTask(pvLogClick.pvLogActivity, new Long[] { pvLogClick.pvLogActivity.facilityId }, false));
						
	}
	
}
