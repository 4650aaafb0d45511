/*
 * Receives the date picked in the installation-date dialog and writes it into the edit activity's
 * fields and button label.
 */
package de.obsania.sunwatcher.activity;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import de.obsania.sunwatcher.util.SettingsHelper;

class InstDateSetListener implements DatePickerDialog.OnDateSetListener {

	final InstDateClickListener clickListener;

	InstDateSetListener(InstDateClickListener clickListener) {
		this.clickListener = clickListener;
	}
	
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		// monthOfYear is zero-based as in Calendar, so January arrives as 0 and is stored
		// unchanged.
		clickListener.sma.instYear = year;
		clickListener.sma.instMonth = monthOfYear;
		clickListener.sma.instDay = dayOfMonth;

		// The label is built from the stored fields, so it always matches what was saved.
		String date = SettingsHelper.formatDate(clickListener.sma.instYear, clickListener.sma.instMonth, clickListener.sma.instDay);
		clickListener.sma.instDateButton.setText("" + date);
	}

}
