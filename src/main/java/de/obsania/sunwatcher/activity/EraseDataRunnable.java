/*
 * Starts the erase after confirmation. The start time is stored on the owner before the task is
 * queued, and the task gets only the current facility id and cannot be canceled.
 */
package de.obsania.sunwatcher.activity;

import de.obsania.sunwatcher.tasks.EraseDataTask;
import de.obsania.sunwatcher.util.LogUtil;

class EraseDataRunnable implements Runnable
{
    EraseDataRunnable(EraseDataListener pParent)
    {
        parent = pParent;
    }

    @Override
    public void run()
    {
    	parent.owner.taskStartTime = System.currentTimeMillis();
    	LogUtil.logCommand(parent.owner.facilityId, "EraseDataCmd");
        parent.owner.taskManager.execute(new EraseDataTask(parent.owner, new Long[] {parent.owner.facilityId}, false));
    }
    
    final EraseDataListener parent;

}
