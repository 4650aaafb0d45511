/*
 * Counterpart of FromDateClickListener: sets dateTarget to "Bis" and opens a DatePickerFragment on
 * bisCalendar under the same "dialog" tag.
 */
package de.obsania.sunwatcher.activity;

import android.view.View;

import de.obsania.sunwatcher.fragment.DatePickerFragment;

class ToDateClickListener implements View.OnClickListener {


	final DownloadActivity activity;


	ToDateClickListener(DownloadActivity activity) {
		this.activity = activity;
	}


	@Override
	public void onClick(View v) {
		activity.dateTarget = "Bis";
		DatePickerFragment.newInstance(activity.bisCalendar).show(activity.getSupportFragmentManager(), "dialog");
	}


}
