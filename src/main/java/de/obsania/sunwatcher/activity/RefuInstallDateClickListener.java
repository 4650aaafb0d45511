/*
 * Opens a date picker preset to the stored install date; the picked date is written back by
 * RefuInstallDateSetListener.
 */
package de.obsania.sunwatcher.activity;

import android.app.DatePickerDialog;
import android.view.View;

import de.obsania.sunwatcher.util.LogUtil;
import de.obsania.sunwatcher.util.SettingsHelper;

import java.util.Calendar;

class RefuInstallDateClickListener implements View.OnClickListener {
	
	final FacilityEditRefulog activity;
	
	RefuInstallDateClickListener(FacilityEditRefulog lActivity) {
		super();
		activity = lActivity;
	}
	
	public void onClick(View view) {
		LogUtil.logButtonPress(activity.facilityId, "InstDateBtn");
		DatePickerDialog.OnDateSetListener dispatcher = new RefuInstallDateSetListener(this);
		// Year, month and day are read back from the Calendar, so the month passed on is
		// Calendar's zero-based month, which DatePickerDialog also uses.
		Calendar cal = SettingsHelper.dateToCalendar(activity.installYear, activity.installMonth, activity.installDay);
    	int year = cal.get(Calendar.YEAR);
    	int month = cal.get(Calendar.MONTH);
    	int day = cal.get(Calendar.DAY_OF_MONTH);			
		// The dialog is kept in activity.dialog, the same field the other dialogs of this activity
		// use, so opening one replaces the reference to the previous dialog.
		activity.dialog = new DatePickerDialog(activity, dispatcher, year, month, day);
		activity.dialog.show();
	}		
}
