/*
 * Retained fragment that owns one ManagedTask and its two progress dialogs, so a task keeps
 * running while its activity is recreated. Because setRetainInstance keeps the instance, the task
 * field survives, while onAttach builds new dialogs for each new activity, which must implement
 * TaskCompleteListener. onStart reattaches the fragment as the task's listener, replaying the last
 * progress and any finish, and onStop detaches it and dismisses the dialogs; onDestroy cancels
 * whatever task remains.
 */
package de.obsania.tasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;

import com.actionbarsherlock.app.SherlockFragment;

import de.obsania.sunwatcher.MyApp;

/**
 * {@link Fragment} that allows long running {@link ManagedTask}s survive Activity recreation.
 */
public class TaskFragment extends SherlockFragment implements DialogInterface.OnCancelListener, TaskListener {
    private ProgressDialog progressDialog;
    private ProgressDialog indeterminateDialog;
    private ManagedTask<?, ?, ?> task;
    private TaskCompleteListener listener;

    @Override
    public void onAttach(final Activity activity) {
        Log.i("SunWatcher", "onAttach(Activity)");
        super.onAttach(activity);
        // The activity becomes the completion listener and the dialog owner; dialogs from a
        // previous activity are replaced, not reused.
        if (activity instanceof TaskCompleteListener) {
            this.listener = ((TaskCompleteListener) activity);
            this.indeterminateDialog = new ProgressDialog(activity);
            this.indeterminateDialog.setOnCancelListener(this);
            this.indeterminateDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            this.indeterminateDialog.setIndeterminate(true);
            this.progressDialog = new ProgressDialog(activity);
            this.progressDialog.setOnCancelListener(this);
            this.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            this.progressDialog.setIndeterminate(false);
            this.progressDialog.setMessage("");
        } else {
            throw new IllegalStateException("Activity must implement the OnTaskCompleteListener interface.");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Log.i("SunWatcher", "onActivityCreated(Bundle)");
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i("SunWatcher", "onCreate(Bundle)");
        super.onCreate(savedInstanceState);
        // Keeps this instance, and the task it holds, across configuration changes instead of
        // creating a new fragment.
        this.setRetainInstance(true);
    }

    @Override
    public void onResume() {
        Log.i("SunWatcher", "onResume()");
        super.onResume();
    }

    @Override
    public void onPause() {
        Log.i("SunWatcher", "onPause()");
        super.onPause();
    }

    @Override
    public void onDestroy() {
        Log.i("SunWatcher", "onDestroy()");
        super.onDestroy();
        // A retained fragment is only destroyed when it is finally removed, so a task still held
        // then is cancelled and reported.
        this.cancelTask();
    }

    @Override
    public void onStart() {
        Log.i("SunWatcher", "onStart()");
        super.onStart();
        // If the task finished while stopped, its onPostExecute found no listener and only marked
        // it finished; setListener here replays onFinished, so the activity is notified now.
        if (this.task != null) {
            this.setupDialog(this.task);
            this.task.setListener(this);
        }
    }

    @Override
    public void onStop() {
        Log.i("SunWatcher", "onStop()");
        super.onStop();
        if (this.task != null) {
            this.task.setListener(null);
        }
        // Dismissed so the dialogs do not outlive the activity; the progress replayed in onStart
        // can show the matching one again.
        this.indeterminateDialog.dismiss();
        this.progressDialog.dismiss();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // cancel makes the task run onCancelled instead of onPostExecute, so onFinished never
        // arrives and completion is reported here; a task must be held.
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


    @Override
    public void onProgress(Object obj) {
        // Null progress, which a CountingTask starts with, is ignored, so its bar appears only on
        // the first published TaskProgress.
        if (obj != null) {
            if (obj instanceof String) {
                this.progressDialog.hide();
                this.indeterminateDialog.show();
                this.indeterminateDialog.setMessage((String) obj);
            } else if (obj instanceof TaskProgress) {
                this.indeterminateDialog.hide();
                this.progressDialog.show();
                TaskProgress pProgress = (TaskProgress) obj;
                if (pProgress.message != null) {
                    this.progressDialog.setMessage(pProgress.message);
                }
                // A negative value keeps the current bar position; a null message keeps the old
                // text.
                if (pProgress.progress >= 0) {
                    this.progressDialog.setProgress(pProgress.progress);
                }
            } else if (MyApp.debuggable) Log.e("SunWatcher", "AsyncTaskManager.onProgress: unknown pObj " + obj.getClass());
        }
    }

    /**
     * Starts the given task and shows its progress.
     *
     * @param task
     *      the {@link ManagedTask}
     */
    public void setTask(final ManagedTask<?, ?, ?> task) {
        // Dialog settings come first because setListener immediately replays the initial progress,
        // which may show a dialog.
        this.setupDialog(task);
        this.task = task;
        this.task.setListener(this);
        this.task.startTask();
    }

    private void setupDialog(ManagedTask<?, ?, ?> pAsyncTask) {
        if (pAsyncTask instanceof WaitingTask) {
            boolean cancelable = pAsyncTask.getCancelable();
            this.indeterminateDialog.setCanceledOnTouchOutside(false);
            this.indeterminateDialog.setCancelable(cancelable);
        } else if (pAsyncTask instanceof CountingTask) {
            CountingTask<?, ?> countingTask = (CountingTask<?, ?>) pAsyncTask;
            boolean cancelable = countingTask.getCancelable();
            int max = countingTask.getMax();
            // Outside touches never cancel; the back key cancels only a cancelable task, ending in
            // onCancel.
            this.progressDialog.setCanceledOnTouchOutside(false);
            this.progressDialog.setCancelable(cancelable);
            this.progressDialog.setMax(max);
            this.progressDialog.setProgress(0);
        } else if (MyApp.debuggable) Log.e("SunWatcher", "AsyncTaskManager.setupDialog: unknown pAsyncTask " + pAsyncTask);
    }

    /**
     * @return <code>true</code> if a task is running, <code>false</code> otherwise
     */
    public boolean hasTask() {
        return this.task != null;
    }

    /**
     * Cancels the running task, if any.
     *
     * @see ManagedTask#cancel(boolean)
     */
    public void cancelTask() {
        if (this.task != null) {
            try {
                this.task.cancel(true);
                // The finally block detaches and clears the task even if the listener throws, so a
                // second call does nothing.
                this.listener.onTaskComplete(this.task);
            } finally {
                this.task.setListener(null);
                this.task = null;
            }
        }
    }
}
