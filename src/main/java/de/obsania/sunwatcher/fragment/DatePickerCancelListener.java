/*
 * Cancel handler for the date picker dialog; it does nothing, so cancelling sends no date to the
 * host.
 */
package de.obsania.sunwatcher.fragment;

import android.content.DialogInterface;

class DatePickerCancelListener implements DialogInterface.OnClickListener {
	final DatePickerFragment fragment;
	
	DatePickerCancelListener(DatePickerFragment fragment) {
		super();
		
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {}

}
