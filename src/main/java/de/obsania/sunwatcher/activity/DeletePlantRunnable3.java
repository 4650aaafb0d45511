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
class DeletePlantRunnable3 implements Runnable {

    final DeletePlantClickListener3 clickListener;

    // Konstruktor
    DeletePlantRunnable3(DeletePlantClickListener3 pClickListener) {
        clickListener = pClickListener;
    } // DeletePlantRunnable3(DeletePlantClickListener3)

    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run() {
        // startTime is set before the task starts. Deletion cannot be cancelled once started.
        clickListener.activity.startTime = System.currentTimeMillis();
        // Only the facility currently being edited is deleted.
        LogUtil.logCommand(clickListener.activity.facilityId, "DeletePlantCmd");
        clickListener.activity.taskHelper.setTask(new DeleteFacilitiesTask(clickListener.activity, new Long[]{clickListener.activity.facilityId}, false));
    } // run()

} // class DeletePlantRunnable3
