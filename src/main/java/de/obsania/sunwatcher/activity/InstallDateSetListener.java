/*
 * Writes the picked date into the edit screen's install fields and shows it, formatted, on the
 * install date button.
 */
package de.obsania.sunwatcher.activity;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import de.obsania.sunwatcher.util.SettingsHelper;

class InstallDateSetListener implements DatePickerDialog.OnDateSetListener {
	
	final InstallDateClickListener dateClickListener;
	
	InstallDateSetListener(InstallDateClickListener pListener) {
		dateClickListener = pListener;
	}
	
	
	@Override
	public void onDateSet(DatePicker pView, int pYear, int pMonth, int pDay) {
		dateClickListener.edit.installDay   = pDay;
		// DatePicker months count from 0, so installMonth is stored zero-based, e.g. March is 2.
		dateClickListener.edit.installMonth = pMonth;
		dateClickListener.edit.installYear  = pYear;
		
		String dateTxt = SettingsHelper.formatDate(dateClickListener.edit.installYear, dateClickListener.edit.installMonth, dateClickListener.edit.installDay);
		dateClickListener.edit.installDateButton.setText(""+dateTxt);
	}

}
