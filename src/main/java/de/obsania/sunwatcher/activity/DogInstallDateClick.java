/*
 * Opens a date picker for the PowerDog facility's install date. It starts from the install year,
 * month and day stored on the activity, and wires the picker to a DogInstallDateListener that
 * writes the chosen date back.
 */
package de.obsania.sunwatcher.activity;

import android.app.DatePickerDialog;
import android.view.View;

import de.obsania.sunwatcher.util.LogUtil;
import de.obsania.sunwatcher.util.SettingsHelper;

import java.util.Calendar;

/*default*/ class DogInstallDateClick implements View.OnClickListener {

	final FacilityEditPowerDog dogActivity;
	DogInstallDateClick(FacilityEditPowerDog parent) {
		dogActivity = parent;
	}
	
	@Override
	public void onClick(View pView) {
		LogUtil.logButtonPress(dogActivity.facilityId, "InstDateBtn");
		
		final DogInstallDateListener installDateListener = new DogInstallDateListener(this);

		// The stored fields are normalised through a Calendar, so the picker opens on that date.
		// Calendar.MONTH is zero-based, so January arrives at the picker as 0.
		final Calendar cal = SettingsHelper.dateToCalendar(
				dogActivity.installYear, 
				dogActivity.installMonth, 
				dogActivity.installDay);
		
		final int year = cal.get(Calendar.YEAR);
		final int month = cal.get(Calendar.MONTH);
		final int day = cal.get(Calendar.DAY_OF_MONTH);

        // The picker is stored in the activity's shared dialog field, replacing whatever dialog
        // was kept there before.
        dogActivity.dialog = new DatePickerDialog(
            dogActivity,
            installDateListener,
            year, month, day
        );
		
        dogActivity.dialog.show();
	}
	
}
