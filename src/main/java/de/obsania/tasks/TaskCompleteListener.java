package de.obsania.tasks;

/**
 * This interface should be implemented by components, which want to listen to tasks that have been completed.
 */
public interface TaskCompleteListener {

    /**
     * The given task has finished.
     *
     * @param task
     *      the {@link ManagedTask} that has finished
     */
    public void onTaskComplete(final ManagedTask<?,?,?> task);
}
