package de.obsania.tasks;

import android.content.res.Resources;
import android.os.AsyncTask;

/**
 * A {@link AsyncTask} that reports its progress and completion to a {@link TaskListener}.
 */
public abstract class ManagedTask<TArgs, TProgress, TResult> extends AsyncTask<TArgs, TProgress, TResult> {
    private final boolean cancelable;
    protected final Resources resources;
    private TArgs[] args;
    private TProgress progress;
    private TaskListener listener; // may be null if paused
    private TResult result; // non-null once the task has delivered a result
    private boolean finished; // true once the task has delivered its result, even a null one

    /**
     * Constructs a new instance of {@link ManagedTask}
     *
     * @param resources
     *      the {@link Resources} available to the task
     * @param args
     *      the arguments passed to {@link AsyncTask#execute(Object...)} when the task is started
     * @param cancelable
     *      whether the user may cancel the task's progress dialog
     * @param progress
     *      the initial progress reported to a listener
     */
    public ManagedTask(final Resources resources, final TArgs[] args, final boolean cancelable, final TProgress progress) {
        this.cancelable = cancelable;
        this.resources = resources;
        this.args = args;
        this.progress = progress;
    }

    /**
     * Starts the task
     */
    public void startTask() {
        // AsyncTask runs an instance only once, so a task cannot be restarted.
        this.execute(this.args);
    }


    /**
     * @param listener
     *      an instance of {@link TaskListener} or <code>null</code>
     */
    public void setListener(final TaskListener listener) {
        // Catches a reattached listener up by replaying the last progress, then the finish if a
        // result arrived. A null result counts as finished too.
        this.listener = listener;
        if(this.listener != null) {
            this.listener.onProgress(progress);
            if(this.finished) {
                this.listener.onFinished();
            }
        }
    }

    @Override
    protected void onCancelled() {
        // AsyncTask skips onPostExecute for canceled tasks, so the old listener gets no finish.
        this.listener = null;
    }

    @Override
    protected void onProgressUpdate(TProgress... values) {
        // Only the first value of each update is kept.
        progress = values[0];
        if(listener != null) {
            listener.onProgress(progress);
        }
    }

    @Override
    protected void onPostExecute(TResult result) {
        this.result = result;
        this.finished = true;
        if(listener != null) {
            listener.onFinished();
        }
        // The stored result lets a later setListener replay the finish.
        this.listener = null;
    }

    /**
     * Tells whether the user may cancel the progress dialog shown for this task.
     *
     * @return <code>true</code> if the task may be canceled, <code>false</code> otherwise
     */
    public boolean getCancelable() {
        return this.cancelable;
    }
}
