/*
 * Radio group listener for the chart settings panel: it writes the selected mode into the shared
 * chart settings and sends the host a mode-changed command.
 */
package de.obsania.sunwatcher.fragment;

import android.widget.RadioButton;
import android.widget.RadioGroup;

import de.obsania.sunwatcher.MyApp;
import de.obsania.sunwatcher.R;

/**
 * Maps the checked button to chartSettings.level (sum → 1, wr → 2) and notifies the host.
 */
class ModeChangeListener implements RadioGroup.OnCheckedChangeListener {
	final ChartSettingsDialogFragment settingsFragment;
	
    ModeChangeListener(ChartSettingsDialogFragment settingsFragment) {
    	super();   	
    	this.settingsFragment = settingsFragment;
	}

	public void onCheckedChanged(RadioGroup rg, int checkedId) {
		RadioButton rb = (RadioButton) rg.findViewById(checkedId);
	
		// A cleared group reports -1, which finds no button, so nothing is changed or dispatched.
		if (rb != null && rb.isChecked()) {
			switch(checkedId) {
				case R.id.mode_sum_rb:
	    			MyApp.settings.chartSettings.level = 1;
	    			
	    			break;
	    			
				case R.id.mode_wr_rb:
	    			MyApp.settings.chartSettings.level = 2;

	    			break;
			}
		
			// An id other than the two buttons still dispatches, with the level unchanged.
			settingsFragment.dispatchCommand("ChartSettingsDialogFragment_MODE_CHANGED", null);
		}		
	}
}
