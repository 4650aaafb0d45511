/*
 * Click handler holding only a reference to its DownloadActivity; each click calls that activity's
 * startDownload.
 */
package de.obsania.sunwatcher.activity;

import android.view.View;

class StartDownloadClickListener implements View.OnClickListener {


	final DownloadActivity activity;


	StartDownloadClickListener(DownloadActivity activity) {
		this.activity = activity;
	}


	@Override
	public void onClick(View v) {
		// Starts the download set up in DownloadActivity.
		activity.startDownload();
	}


}
