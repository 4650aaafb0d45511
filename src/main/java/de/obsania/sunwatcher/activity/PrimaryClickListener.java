package de.obsania.sunwatcher.activity;

import android.view.View;

class PrimaryClickListener implements View.OnClickListener {


	final DownloadActivity activity;


	PrimaryClickListener(DownloadActivity activity) {
		this.activity = activity;
	}


	@Override
	public void onClick(View v) {
		// Starts the download set up in DownloadActivity.
		activity.startDownload();
	}


}
