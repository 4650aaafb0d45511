/*
 * Opens a date picker seeded with the facility's stored install date. The picker reports back
 * through a SuntrolInstallDateSetListener, which holds this listener so it can reach the
 * activity's fields. The dialog is kept in the activity's dialog field and then shown.
 */
package de.obsania.sunwatcher.activity;

import android.app.DatePickerDialog;
import android.view.View;

import de.obsania.sunwatcher.util.LogUtil;
import de.obsania.sunwatcher.util.SettingsHelper;

import java.util.Calendar;

/**
 ****************************************************************************
 * <br/>*************
 * InstallDateClickListener
 * <br/>*************
 * <p/>
 ****************************************************************************
 */
class SuntrolInstallDateClickListener implements View.OnClickListener {

    final FacilityEditSuntrol activity;

    // Konstruktor
    SuntrolInstallDateClickListener(FacilityEditSuntrol pActivity) {
        activity = pActivity;
    } // SuntrolInstallDateClickListener(FacilityEditSuntrol)

    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View pView) {
        LogUtil.logButtonPress(this.activity.facilityId, "InstDateBtn");
        DatePickerDialog.OnDateSetListener lCallBack = new SuntrolInstallDateSetListener(this);
        // The stored year, month and day are turned into a Calendar and read back, so the picker
        // gets Calendar's fields. Calendar's month counts from 0, as DatePickerDialog expects.
        Calendar lCal = SettingsHelper.dateToCalendar(activity.installYear, activity.installMonth, activity.installDay);
        int lJahr = lCal.get(Calendar.YEAR);
        int lMonth = lCal.get(Calendar.MONTH);
        int lTag = lCal.get(Calendar.DAY_OF_MONTH);
        this.activity.dialog = new DatePickerDialog(this.activity, lCallBack, lJahr, lMonth, lTag);
        this.activity.dialog.show();
    } // onClick(View)

} // class SuntrolInstallDateClickListener
