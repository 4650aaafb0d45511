/*
 * OK handler for the date picker on newer versions. It reads the picker's current year, zero-based
 * month and day from the stored dialog and hands them to the fragment's onDateSet, which
 * dispatches them to the host.
 */
package de.obsania.sunwatcher.fragment;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;

class DatePickerOkListener implements DialogInterface.OnClickListener {
	final DatePickerFragment fragment;
	final DatePickerDialog dialog;
	
	DatePickerOkListener(DatePickerFragment fragment, DatePickerDialog dialog) {
		super();
		
		this.fragment = fragment;
		this.dialog = dialog;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		DatePicker datePicker = this.dialog.getDatePicker();
		fragment.onDateSet(datePicker, datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());;
	}

}
