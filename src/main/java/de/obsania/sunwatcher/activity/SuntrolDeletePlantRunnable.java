/*
 * Deletes the edited Suntrol facility when run: it records the start time, logs the delete command
 * and hands a DeleteFacilitiesTask for this facility id to the activity's task helper. It reads
 * the activity through the SuntrolDeletePlantClickListener it was built with.
 */
package de.obsania.sunwatcher.activity;

import de.obsania.sunwatcher.tasks.DeleteFacilitiesTask;
import de.obsania.sunwatcher.util.LogUtil;

/**
 ****************************************************************************
 * <br/>*************
 * DeletePlantRunnable
 * <br/>*************
 * <p/>
 ****************************************************************************
 */
class SuntrolDeletePlantRunnable implements Runnable {

    final SuntrolDeletePlantClickListener clickListener;

    // Konstruktor
    SuntrolDeletePlantRunnable(SuntrolDeletePlantClickListener pClickListener) {
        clickListener = pClickListener;
    } // SuntrolDeletePlantRunnable(SuntrolDeletePlantClickListener)

    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run() {
        clickListener.activity.startTime = System.currentTimeMillis();
        LogUtil.logCommand(clickListener.activity.facilityId, "DeletePlantCmd");
        // Unlike the SMA screen, the task goes through taskHelper.setTask rather than a task
        // runner, and the id array holds just this one facility.
        clickListener.activity.taskHelper.setTask(new DeleteFacilitiesTask(clickListener.activity, new Long[]{clickListener.activity.facilityId}, false));
    } // run()

} // class SuntrolDeletePlantRunnable
