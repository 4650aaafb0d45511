/*
 * Screen with two buttons that start a backup task or a restore task, each through a click
 * listener bound to this activity. A TaskDialogManager runs the work and reports back through
 * onTaskComplete. The running task is detached in onRetainNonConfigurationInstance and reattached
 * in onCreate, so it survives a configuration change such as rotation. On completion the elapsed
 * time is logged, the outcome is shown as a toast, and MyApp.initFacilities is called.
 */
package de.obsania.sunwatcher.activity;

import android.os.Bundle;
import android.widget.Button;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;

import de.obsania.sunwatcher.MyApp;
import de.obsania.sunwatcher.R;
import de.obsania.sunwatcher.util.LogUtil;
import de.obsania.tasks.ManagedTask;
import de.obsania.tasks.TaskCompleteListener;
import de.obsania.tasks.TaskDialogManager;

public class DataToolsActivity extends ResourceInitActivity
implements TaskCompleteListener {

    private Button backupButton;
    private Button restoreButton;
	TaskDialogManager taskRunner;
	/**
	 * Subtracted from the completion time to log how long a backup or restore took.
	 */
	long startTime;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.data_tools);
		
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        backupButton = (Button) findViewById(R.id.backup);
        restoreButton = (Button) findViewById(R.id.restore);
        
        backupButton.setOnClickListener(new BackupClickListener(this));
        restoreButton.setOnClickListener(new RestoreClickListener(this));
        
        taskRunner = new TaskDialogManager(this, this);
        // Reattaches a task retained across a configuration change; the retained object is null on
        // a fresh start.
        taskRunner.attachTask(getLastNonConfigurationInstance());
	}
	
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        return taskRunner.detachTask();
    }

	@Override
	public void onTaskComplete(ManagedTask<?, ?, ?> task) {
		if (task != null && !task.isCancelled()) {
			// A String result is read as the outcome: empty means success and non-empty is an
			// error text. Any other result, or an exception from get, shows no result toast.
			String errorMessage = null;
			try {
				Object response = task.get();
				if (response instanceof String)
					errorMessage = (String) response;
			} catch (Exception e) {}
			if (task instanceof BackupTask) {
				long endTime = System.currentTimeMillis();
				LogUtil.logCommandValue(null, endTime - startTime, "BackupCmd");
			} else if (task instanceof RestoreTask) {
				long endTime = System.currentTimeMillis();
				LogUtil.logCommandValue(null, endTime - startTime, "RestoreCmd");
			}
			if (errorMessage != null) {
				if (errorMessage.length() < 1) {
					String message = getString(android.R.string.ok);
					if (task instanceof BackupTask) {
						BackupTask backupTask = (BackupTask) task;
						String dirName = backupTask.getDirectory();
						// For a successful backup the toast also names the target directory.
						message += " -> " + dirName;
					}
					Toast.makeText(MyApp.appContext, message, Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(MyApp.appContext, "Error! " + errorMessage, Toast.LENGTH_SHORT).show();
				}
			}
		} else {
			Toast.makeText(MyApp.appContext, R.string.task_cancelled, Toast.LENGTH_LONG).show();
		}
		// Runs after every completion, cancelled or not.
		MyApp.initFacilities(getApplicationContext());
	}
}
