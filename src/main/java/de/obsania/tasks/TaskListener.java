package de.obsania.tasks;

/**
 * This interface should be implemented by listeners for tasks progress.
 */
public interface TaskListener {
    /**
     * The task has been finished
     */
    public void onFinished();

    /**
     * The task has made some progress
     *
     * @param pObj
     *     progress object
     */
    public void onProgress(Object pObj);
}
