/*
 * Lets the activity's facility spinner be used only while the watched button is unchecked:
 * checking disables it and removes its focusability, and unchecking restores both.
 */
package de.obsania.sunwatcher.activity;

import android.widget.CompoundButton;

class DisableOnCheckListener implements CompoundButton.OnCheckedChangeListener {
	
	
	final DownloadActivity activity;
	
	
	DisableOnCheckListener(DownloadActivity activity) {
		this.activity = activity;
	}


	@Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		activity.facilitySpinner.setEnabled(!isChecked);
		activity.facilitySpinner.setFocusable(!isChecked);
    }
	
	
}
