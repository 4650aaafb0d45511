/*
 * Takes the date chosen in the install-date picker, stores it in the activity's install year,
 * month and day, and shows it formatted on the install-date button.
 */
package de.obsania.sunwatcher.activity;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import de.obsania.sunwatcher.util.SettingsHelper;

/**
 ****************************************************************************
 * <br/>*************
 * InstallDateSetListener
 * <br/>*************
 * <p/>
 ****************************************************************************
 */
class SuntrolInstallDateSetListener implements DatePickerDialog.OnDateSetListener {

    final SuntrolInstallDateClickListener clickListener;

    // Konstruktor
    SuntrolInstallDateSetListener(SuntrolInstallDateClickListener pClickListener) {
        clickListener = pClickListener;
    } // SuntrolInstallDateSetListener(InstallDateClickListener)

    /* (non-Javadoc)
     * @see android.app.DatePickerDialog.OnDateSetListener#onDateSet(android.widget.DatePicker, int, int, int)
     */
    @Override
    public void onDateSet(DatePicker pDatePicker, int Jahr, int Monat, int Tag) {
        // The picker delivers the month counting from 0 and it is stored unchanged, so 5 June 2014
        // arrives and is kept as 2014, 5, 5.
        clickListener.activity.installYear = Jahr;
        clickListener.activity.installMonth = Monat;
        clickListener.activity.installDay = Tag;
        // Formatting reads the fields just written, so the button shows the newly chosen date.
        String lDatum = SettingsHelper.formatDate(clickListener.activity.installYear, clickListener.activity.installMonth, clickListener.activity.installDay);
        clickListener.activity.installDateButton.setText("" + lDatum);
    } // onDateSet(DatePicker, int, int, int)

} // class SuntrolInstallDateSetListener
