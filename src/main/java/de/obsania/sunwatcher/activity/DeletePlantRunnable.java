/*
 * Runs after the delete is confirmed: it stamps the task start time, logs the command and hands a
 * non-cancelable delete task for the single current facility to the owner's task manager.
 */
package de.obsania.sunwatcher.activity;

import de.obsania.sunwatcher.tasks.DeleteFacilitiesTask;
import de.obsania.sunwatcher.util.LogUtil;

class DeletePlantRunnable implements Runnable
{
    DeletePlantRunnable(DeletePlantListener pParent)
    {
        parent = pParent;
    }

    @Override
    public void run()
    {
    	parent.owner.taskStartTime = System.currentTimeMillis();
    	
    	LogUtil.logCommand(parent.owner.facilityId, "DeletePlantCmd");
    	parent.owner.taskManager.execute(new DeleteFacilitiesTask(parent.owner, new Long[] {parent.owner.facilityId}, false));
    }

    final DeletePlantListener parent;
}
