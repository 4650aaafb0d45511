/*
 * Receives the date chosen in the PowerDog install-date picker. It stores year, month and day on
 * the activity and shows the formatted date on the install-date button.
 */
package de.obsania.sunwatcher.activity;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import de.obsania.sunwatcher.util.SettingsHelper;

/*default*/ class DogInstallDateListener implements DatePickerDialog.OnDateSetListener {

	final DogInstallDateClick dogInstallDateClick;
	
	DogInstallDateListener(DogInstallDateClick pParent) {
		dogInstallDateClick = pParent;
	}
	
	@Override
	public void onDateSet(
			DatePicker pView,
			int pYear,
			int pMonth,
			int pDay) {
				// Anlagen-Datum ausrechnen und auf Button anzeigen.
				dogInstallDateClick.dogActivity.installYear = pYear;
				// pMonth comes from the picker unchanged, so it stays zero-based, matching the
				// Calendar.MONTH value the picker was opened with.
				dogInstallDateClick.dogActivity.installMonth = pMonth;
				dogInstallDateClick.dogActivity.installDay = pDay;

		        final String installDate = SettingsHelper.formatDate(
						dogInstallDateClick.dogActivity.installYear, 
						dogInstallDateClick.dogActivity.installMonth, 
						dogInstallDateClick.dogActivity.installDay);
						
				// The label is built from the fields just written, so the button and the stored
				// date always agree after a pick.
				dogInstallDateClick.dogActivity.installDateButton.setText("" + installDate);
	}
	
}
