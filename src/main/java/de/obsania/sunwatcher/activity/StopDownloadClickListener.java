/*
 * Passes a click straight to the DownloadActivity's cancelTasks and keeps no state of its own.
 */
package de.obsania.sunwatcher.activity;

import android.view.View;

class StopDownloadClickListener implements View.OnClickListener {


	final DownloadActivity activity;


	StopDownloadClickListener(DownloadActivity activity) {
		this.activity = activity;
	}


	@Override
	public void onClick(View v) {
		activity.cancelTasks();
	}


}
