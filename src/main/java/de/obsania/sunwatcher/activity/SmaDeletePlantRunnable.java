/*
 * Deletes the edited plant in the background: it stamps the activity's start time, logs the
 * command, then runs a DeleteFacilitiesTask for just this one plant id.
 */
package de.obsania.sunwatcher.activity;

import de.obsania.sunwatcher.tasks.DeleteFacilitiesTask;
import de.obsania.sunwatcher.util.LogUtil;

class SmaDeletePlantRunnable implements Runnable {

	final DeleteListener clickListener;

	SmaDeletePlantRunnable(DeleteListener clickListener) {
		this.clickListener = clickListener;
	}
	
	public void run() {
		// Im Hintergrund loeschen
		clickListener.sma.startTime = System.currentTimeMillis();
		LogUtil.logCommand(clickListener.sma.plantId, "DeletePlantCmd");
		clickListener.sma.taskRunner.execute(new DeleteFacilitiesTask(clickListener.sma, new Long[] { clickListener.sma.plantId }, false));
	}

}
