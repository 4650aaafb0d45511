/*
 * Writes the date picked in a DatePickerDialog into the install fields of the form reached through
 * the InstallDateListener parent. It then relabels the install date button from those fields.
 */
package de.obsania.sunwatcher.activity;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import de.obsania.sunwatcher.util.SettingsHelper;

class PvOutputInstallDateSetListener implements DatePickerDialog.OnDateSetListener
{
    PvOutputInstallDateSetListener(InstallDateListener pParent)
    {
        parent = pParent;
    }

    @Override
    public void onDateSet(DatePicker pView, int pYear, int pMonth, int pDay)
    {
        // pMonth comes from DatePicker zero-based and is stored as is, so installMonth holds
        // January as 0.
        parent.owner.installYear = pYear;
        parent.owner.installMonth = pMonth;
        parent.owner.installDay = pDay;

        // The label is built from the stored fields, not the raw arguments, so it shows exactly
        // what was saved.
        String lDateText = SettingsHelper.formatDate(parent.owner.installYear, parent.owner.installMonth, parent.owner.installDay);
        parent.owner.installDateButton.setText("" + lDateText);
    }

    /**
     * All writes go through parent.owner. This listener keeps no date state of its own.
     */
    final InstallDateListener parent;
}
