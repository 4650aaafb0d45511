package de.obsania.tasks;

/**
 * Progress information from a task
 */
public final class TaskProgress {
    public String message = "";
    /**
     * A negative value leaves the dialog's bar position unchanged.
     */
    public int progress = 0;
}
