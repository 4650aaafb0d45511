/*
 * Stores the date chosen in the install-date picker on the activity and shows it, formatted, on
 * the install-date button.
 */
package de.obsania.sunwatcher.activity;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import de.obsania.sunwatcher.util.SettingsHelper;

class RefuInstallDateSetListener implements DatePickerDialog.OnDateSetListener {
	
	final RefuInstallDateClickListener owner;
	
	RefuInstallDateSetListener(RefuInstallDateClickListener pOwner) {
		super();
		owner = pOwner;
	}
	
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		// monthOfYear comes zero-based from DatePicker and is stored unchanged, which matches what
		// RefuInstallDateClickListener passes back in through dateToCalendar.
		owner.activity.installDay = dayOfMonth;
		owner.activity.installMonth = monthOfYear;
		owner.activity.installYear = year;
		// The label is formatted from the fields just written, not from the raw arguments.
		String zwi = SettingsHelper.formatDate(owner.activity.installYear, owner.activity.installMonth, owner.activity.installDay);
		owner.activity.installDateButton.setText("" + zwi);
	}
}
