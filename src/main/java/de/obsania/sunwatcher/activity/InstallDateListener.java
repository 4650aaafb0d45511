package de.obsania.sunwatcher.activity;

import android.app.DatePickerDialog;
import android.view.View;

import de.obsania.sunwatcher.util.LogUtil;
import de.obsania.sunwatcher.util.SettingsHelper;

import java.util.Calendar;

/**
 * Opens a date picker seeded with the stored install date. PvOutputInstallDateSetListener writes the
 * picked date back.
 */
class InstallDateListener implements View.OnClickListener
{
    InstallDateListener(FacilityEditPVOutput pParent)
    {
        owner = pParent;
    }

    @Override
    public void onClick(final View v)
    {
    	LogUtil.logButtonPress(owner.facilityId, "InstDateBtn");
    	
    	PvOutputInstallDateSetListener listener = new PvOutputInstallDateSetListener(this);

        // launch a date dialog ...
        Calendar cal = SettingsHelper.dateToCalendar(owner.installYear, owner.installMonth, owner.installDay);
        int lYear = cal.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, which is what DatePickerDialog expects, so it is passed on
        // unchanged.
        int lMonth = cal.get(Calendar.MONTH);
        int lDay = cal.get(Calendar.DAY_OF_MONTH);

        // create the dialog and show it
        owner.dialog = new DatePickerDialog(owner, listener, lYear, lMonth, lDay);
        owner.dialog.show();
    }

    final FacilityEditPVOutput owner;
}
