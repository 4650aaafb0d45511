/*
 * Opens a date picker preset to the stored installation date; the picked date goes through
 * InstDateSetListener.
 */
package de.obsania.sunwatcher.activity;

import android.app.DatePickerDialog;
import android.view.View;

import de.obsania.sunwatcher.util.LogUtil;
import de.obsania.sunwatcher.util.SettingsHelper;

import java.util.Calendar;

class InstDateClickListener implements View.OnClickListener {

	final FacilityEditSma sma;

	InstDateClickListener(FacilityEditSma sma) {
		this.sma = sma;
	}
	
	public void onClick(View v) {
		LogUtil.logButtonPress(sma.plantId, "InstDateBtn");
		DatePickerDialog.OnDateSetListener onDateSetListener = new InstDateSetListener(this);
		// The stored fields go through a Calendar, and the picker is seeded from its fields, so
		// month stays zero-based as DatePickerDialog expects.
		Calendar cal = SettingsHelper.dateToCalendar(sma.instYear, sma.instMonth, sma.instDay);
		int y = cal.get(Calendar.YEAR);
		int m = cal.get(Calendar.MONTH);
		int d = cal.get(Calendar.DAY_OF_MONTH);
		
		// The dialog is kept on the activity rather than in a local variable.
		sma.dialog = new DatePickerDialog(sma, onDateSetListener, y, m, d);
		sma.dialog.show();
	}

}
