/*
 * Starts the data-erase task for the facility being edited, reaching the activity through the
 * click listener that created this runnable. It records the activity's start time, logs the
 * command and then hands the task to the activity's task helper, in that order.
 */
package de.obsania.sunwatcher.activity;

import de.obsania.sunwatcher.tasks.EraseDataTask;
import de.obsania.sunwatcher.util.LogUtil;

/**
 ****************************************************************************
 * <br/>*************
 * EraseDataRunnable
 * <br/>*************
 * <p/>
 ****************************************************************************
 */
class SuntrolEraseDataRunnable implements Runnable {

    final SuntrolEraseDataClickListener clickListener;

    // Konstruktor
    SuntrolEraseDataRunnable(SuntrolEraseDataClickListener pClickListener) {
        clickListener = pClickListener;
    } // SuntrolEraseDataRunnable(SuntrolEraseDataClickListener)

    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run() {
        clickListener.activity.startTime = System.currentTimeMillis();
        LogUtil.logCommand(clickListener.activity.facilityId, "EraseDataCmd");
        // The facility id is wrapped in a one-element array, so only this facility is named to the
        // task.
        clickListener.activity.taskHelper.setTask(new EraseDataTask(clickListener.activity, new Long[]{clickListener.activity.facilityId}, false));
    } // run()

} // class SuntrolEraseDataRunnable
