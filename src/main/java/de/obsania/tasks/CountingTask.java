/*
 * ManagedTask that reports TaskProgress against a fixed step count, which the task dialog classes
 * read through getMax as their horizontal bar's maximum.
 */
package de.obsania.tasks;

import android.content.res.Resources;

/**
 * A {@link ManagedTask} with known number of steps
 */
public abstract class CountingTask<TArgs, TResult> extends ManagedTask<TArgs, TaskProgress, TResult> {

    final int max;

    public CountingTask(final Resources resources, final TArgs[] args, final boolean cancelable, final int max) {
        super(resources, args, cancelable, null);
        this.max = max;
    }

    public int getMax() {
        return this.max;
    }
}
