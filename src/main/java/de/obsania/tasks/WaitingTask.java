package de.obsania.tasks;

import android.content.res.Resources;

import de.obsania.sunwatcher.R;

/**
 * A {@link ManagedTask} of unknown duration, showing a progress indicator without a finite scale.
 */
public abstract class WaitingTask<TArgs, TResult> extends ManagedTask<TArgs, String, TResult> {

    public WaitingTask(Resources resources, TArgs[] args, final boolean cancelable) {
        // The initial progress is the wait text, so a newly attached listener shows the spinner
        // immediately.
        super(resources, args, cancelable, resources.getString(R.string.common_wait));
    }
}
