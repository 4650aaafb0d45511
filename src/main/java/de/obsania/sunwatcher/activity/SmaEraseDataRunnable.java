/*
 * Erases the stored data of the edited plant in the same order as plant deletion: start time
 * first, then a command log entry, then an EraseDataTask for the single plant id.
 */
package de.obsania.sunwatcher.activity;

import de.obsania.sunwatcher.tasks.EraseDataTask;
import de.obsania.sunwatcher.util.LogUtil;

class SmaEraseDataRunnable implements Runnable {

	final SmaEraseDataClickListener clickListener;

	SmaEraseDataRunnable(SmaEraseDataClickListener clickListener) {
		this.clickListener = clickListener;
	}
	
	public void run() {
		clickListener.sma.startTime = System.currentTimeMillis();
		LogUtil.logCommand(clickListener.sma.plantId, "EraseDataCmd");
		clickListener.sma.taskRunner.execute(new EraseDataTask(clickListener.sma, new Long[] { clickListener.sma.plantId }, false));
	}

}
