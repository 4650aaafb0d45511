/*
 * Shows a running ManagedTask's progress in one of two dialogs and reports its end to a
 * TaskCompleteListener. A WaitingTask publishes strings, shown in the spinner dialog; a
 * CountingTask publishes TaskProgress, shown in the horizontal bar; onProgress swaps which dialog
 * is visible according to the progress type. detachTask and attachTask let a running task be
 * handed to a new manager, whose setListener call replays the last progress and, if the task
 * already ended, the finish.
 */
package de.obsania.tasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import de.obsania.sunwatcher.MyApp;

/**
 * Helps to manage long-running background tasks, connected to {@link ProgressDialog} for displaying information
 * to the user.
 */
public final class TaskDialogManager implements DialogInterface.OnCancelListener, TaskListener {
    private final ProgressDialog progressDialog;
    private final ProgressDialog indeterminateDialog;
    private final TaskCompleteListener listener;
    private ManagedTask<?, ?, ?> task;

    /**
     * Creates a new {@link TaskDialogManager} instance.
     *
     * @param context
     *      the {@link Context} the dialogs are created with
     * @param listener
     *      the {@link TaskCompleteListener}
     */
    public TaskDialogManager(final Context context, final TaskCompleteListener listener) {
        this.listener = listener;
        this.indeterminateDialog = new ProgressDialog(context);
        this.indeterminateDialog.setOnCancelListener(this);
        this.indeterminateDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        this.indeterminateDialog.setIndeterminate(true);
        this.progressDialog = new ProgressDialog(context);
        this.progressDialog.setOnCancelListener(this);
        this.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        this.progressDialog.setIndeterminate(false);
        this.progressDialog.setMessage("");
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // cancel makes the task run onCancelled instead of onPostExecute, so onFinished never
        // comes and the listener is told here; a task must be held.
        this.task.cancel(true);
        this.listener.onTaskComplete(this.task);
        this.task = null;
    }

    @Override
    public void onFinished() {
        this.indeterminateDialog.dismiss();
        this.progressDialog.dismiss();
        this.listener.onTaskComplete(this.task);
        this.task = null;
    }

    /**
     * Unhooks the task so it stops calling into this manager but keeps the field set; the returned
     * object can be passed to attachTask on another manager.
     */
    public Object detachTask() {
        if(this.task != null) {
            this.task.setListener(null);
        }
        return this.task;
    }

    public void attachTask(final Object task) {
        // Anything that is not a ManagedTask, including null, is ignored and the held task stays
        // as it was.
        if(task instanceof ManagedTask) {
            this.task = (ManagedTask<?,?,?>)task;
            this.setupDialog(this.task);
            this.task.setListener(this);
        }
    }

    @Override
    public void onProgress(Object pObj) {
        if(pObj != null) {
            if(pObj instanceof String) {
                this.progressDialog.hide();
                this.indeterminateDialog.show();
                this.indeterminateDialog.setMessage((String)pObj);
            } else if(pObj instanceof TaskProgress) {
                this.indeterminateDialog.hide();
                this.progressDialog.show();
                TaskProgress pProgress = (TaskProgress)pObj;
                if(pProgress.message != null) {
                    this.progressDialog.setMessage(pProgress.message);
                }
                // A negative progress leaves the bar where it is, and a null message keeps the old
                // text.
                if(pProgress.progress >= 0) {
                    this.progressDialog.setProgress(pProgress.progress);
                }
            } else if (MyApp.debuggable) Log.e("SunWatcher", "AsyncTaskManager.onProgress: unknown pObj " + pObj.getClass());
        }
    }

    /**
     * Starts the given task and shows its progress.
     *
     * @param pTask
     *      the {@link ManagedTask}
     */
    public void setTask(final ManagedTask<?,?,?> pTask) {
        // setupDialog runs before setListener because setListener replays the initial progress at
        // once: a WaitingTask's wait string shows the spinner straight away, while a CountingTask
        // starts with null, which onProgress ignores, so its bar appears on the first published
        // update.
        this.setupDialog(pTask);
        this.task = pTask;
        this.task.setListener(this);
        this.task.startTask();
    }

    /** Same as {@link #setTask(ManagedTask)}. */
    public void execute(final ManagedTask<?,?,?> pTask) {
        setTask(pTask);
    }

    private void setupDialog(ManagedTask<?, ?, ?> pAsyncTask) {
        if(pAsyncTask instanceof WaitingTask) {
            boolean cancelable = pAsyncTask.getCancelable();
            // Touching outside never cancels; the back key cancels only when the task is
            // cancelable, which leads to onCancel.
            this.indeterminateDialog.setCanceledOnTouchOutside(false);
            this.indeterminateDialog.setCancelable(cancelable);
        } else if(pAsyncTask instanceof CountingTask) {
            CountingTask<?,?> countingTask = (CountingTask<?, ?>)pAsyncTask;
            boolean cancelable = countingTask.getCancelable();
            int max = countingTask.getMax();
            this.progressDialog.setCanceledOnTouchOutside(false);
            this.progressDialog.setCancelable(cancelable);
            this.progressDialog.setMax(max);
            this.progressDialog.setProgress(0);
        } else if (MyApp.debuggable) Log.e("SunWatcher", "AsyncTaskManager.setupDialog: unknown pAsyncTask " + pAsyncTask);
    }
}
