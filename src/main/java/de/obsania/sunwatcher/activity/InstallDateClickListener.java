/*
 * Opens a date picker preset to the facility's stored install date; the picked date comes back
 * through InstallDateSetListener.
 */
package de.obsania.sunwatcher.activity;

import android.app.DatePickerDialog;
import android.view.View;

import de.obsania.sunwatcher.util.LogUtil;
import de.obsania.sunwatcher.util.SettingsHelper;

import java.util.Calendar;

class InstallDateClickListener implements View.OnClickListener {

	final FacilityEdit edit;
	
	InstallDateClickListener(FacilityEdit pEdit) {
		edit = pEdit;
	}
	
	@Override
	public void onClick(View v) {
		

		LogUtil.logButtonPress(edit.facilityId, "InstDateBtn");
		
		InstallDateSetListener dateListener = new InstallDateSetListener(this);
		// Going through a Calendar gives the picker the fields it expects; Calendar.MONTH counts
		// from 0, as DatePickerDialog does.
		Calendar dateVal = SettingsHelper.dateToCalendar(edit.installYear, edit.installMonth, edit.installDay);

		int tYear  = dateVal.get(Calendar.YEAR);
		int tMonth = dateVal.get(Calendar.MONTH);
		int tDay   = dateVal.get(Calendar.DAY_OF_MONTH);
        // Create a new instance of DatePickerDialog and show it
		edit.dialog = new DatePickerDialog(edit, dateListener, tYear, tMonth, tDay);
		edit.dialog.show();
		
	}

}
