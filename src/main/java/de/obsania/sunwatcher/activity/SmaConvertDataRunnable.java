/*
 * Runs the data conversion for the plant being edited: it reads the current name field and hands
 * it, with the plant id, to a JobScheduleTask on the activity's task runner.
 */
package de.obsania.sunwatcher.activity;

import de.obsania.sunwatcher.tasks.JobScheduleTask;

class SmaConvertDataRunnable implements Runnable {

	final ConvertDataListener clickListener;

	SmaConvertDataRunnable(ConvertDataListener clickListener) {
		this.clickListener = clickListener;
	}
	
	public void run() {
		String jobName = clickListener.sma.nameEdit.getText().toString();
		clickListener.sma.taskRunner.execute(new JobScheduleTask(clickListener.sma, new Void[] { null }, false, clickListener.sma.plantId,
				jobName));
	}

}
