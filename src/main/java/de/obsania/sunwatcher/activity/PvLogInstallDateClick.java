/*
 * Opens a date picker for the PV-Log facility's install date. It starts from the install year,
 * month and day stored on the activity, and wires the picker to a PvLogInstallDateListener that
 * writes the chosen date back.
 */
package de.obsania.sunwatcher.activity;

import android.app.DatePickerDialog;
import android.view.View;

import de.obsania.sunwatcher.util.LogUtil;
import de.obsania.sunwatcher.util.SettingsHelper;

import java.util.Calendar;

/*default*/ class PvLogInstallDateClick implements View.OnClickListener {

	final FacilityEditPvLog pvLogActivity;
	PvLogInstallDateClick(FacilityEditPvLog parent) {
		pvLogActivity = parent;
	}
	
	@Override
	public void onClick(View pView) {
		LogUtil.logButtonPress(pvLogActivity.facilityId, "InstDateBtn");
		
		final PvLogInstallDateListener installDateListener = new PvLogInstallDateListener(this);

		// The stored fields are normalised through a Calendar, so the picker opens on that date.
		// Calendar.MONTH is zero-based, so March reaches the picker as 2.
		final Calendar cal = SettingsHelper.dateToCalendar(
				pvLogActivity.installYear, 
				pvLogActivity.installMonth, 
				pvLogActivity.installDay);
		
		final int year = cal.get(Calendar.YEAR);
		final int month = cal.get(Calendar.MONTH);
		final int day = cal.get(Calendar.DAY_OF_MONTH);

        // The picker replaces whatever dialog the activity's shared dialog field held before.
        pvLogActivity.dialog = new DatePickerDialog(
            pvLogActivity,
            installDateListener,
            year, month, day
        );
		
        pvLogActivity.dialog.show();
	}
	
}
