/*
 * Receives the date chosen in the PV-Log install-date picker. It stores year, month and day on the
 * activity and shows the formatted date on the install-date button.
 */
package de.obsania.sunwatcher.activity;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import de.obsania.sunwatcher.util.SettingsHelper;

/*default*/ class PvLogInstallDateListener implements DatePickerDialog.OnDateSetListener {

	final PvLogInstallDateClick pvLogInstallDateClick;
	
	PvLogInstallDateListener(PvLogInstallDateClick pParent) {
		pvLogInstallDateClick = pParent;
	}
	
	@Override
	public void onDateSet(
			DatePicker pView,
			int pYear,
			int pMonth,
			int pDay) {
				// Anlagen-Datum ausrechnen und auf Button anzeigen.
				pvLogInstallDateClick.pvLogActivity.installYear = pYear;
				// pMonth comes from the picker unchanged and so stays zero-based, the same form
				// the click handler read from Calendar.MONTH.
				pvLogInstallDateClick.pvLogActivity.installMonth = pMonth;
				pvLogInstallDateClick.pvLogActivity.installDay = pDay;

		        final String installDate = SettingsHelper.formatDate(
						pvLogInstallDateClick.pvLogActivity.installYear, 
						pvLogInstallDateClick.pvLogActivity.installMonth, 
						pvLogInstallDateClick.pvLogActivity.installDay);
						
				// The label is built from the fields just written, so the button always matches
				// the stored date after a pick.
				pvLogInstallDateClick.pvLogActivity.installDateButton.setText("" + installDate);
	}
	
}
