/*
 * On click, marks "Von" as the activity's dateTarget and opens a DatePickerFragment seeded with
 * vonCalendar under the tag "dialog".
 */
package de.obsania.sunwatcher.activity;

import android.view.View;

import de.obsania.sunwatcher.fragment.DatePickerFragment;

class FromDateClickListener implements View.OnClickListener {


    final DownloadActivity activity;


    FromDateClickListener(DownloadActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(View v) {
        // Set before the picker is shown; ToDateClickListener writes "Bis" to the same field.
        activity.dateTarget = "Von";
        DatePickerFragment.newInstance(activity.vonCalendar)
                .show(activity.getSupportFragmentManager(), "dialog");
    }


}
