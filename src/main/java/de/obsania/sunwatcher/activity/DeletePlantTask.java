/*
 * Confirm action of the delete dialog: records the start time on the edit screen, logs the command
 * and gives the screen's task runner a DeleteFacilitiesTask for this single facility id.
 */
package de.obsania.sunwatcher.activity;

import de.obsania.sunwatcher.tasks.DeleteFacilitiesTask;
import de.obsania.sunwatcher.util.LogUtil;

class DeletePlantTask implements Runnable {
	
	final DeletePlantClickListener clickListener;
	
	DeletePlantTask(DeletePlantClickListener pListener) {
		clickListener = pListener;
	}
	

	@Override
	public void run() {
		
		clickListener.edit.startTime = System.currentTimeMillis();
		LogUtil.logCommand(clickListener.edit.facilityId, "DeletePlantCmd");
		clickListener.edit.taskRunner.setTask(new DeleteFacilitiesTask(clickListener.edit, new Long[]{clickListener.edit.facilityId}, false));
		
	}

}
