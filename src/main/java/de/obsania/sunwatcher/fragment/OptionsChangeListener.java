/*
 * Checkbox listener shared by the three option boxes of the chart settings panel.
 */
package de.obsania.sunwatcher.fragment;

import android.widget.CompoundButton;

import de.obsania.sunwatcher.MyApp;

class OptionsChangeListener implements CompoundButton.OnCheckedChangeListener {
	final ChartSettingsDialogFragment settingsFragment;
	
    OptionsChangeListener(ChartSettingsDialogFragment settingsFragment) {
    	super();
    	this.settingsFragment = settingsFragment;
	}

	public void onCheckedChanged(CompoundButton cb, boolean isChecked) {
		// All three states are read again instead of using cb and isChecked, so one instance
		// serves every box. Each toggle sends an options-changed command to the host.
		MyApp.settings.chartSettings.showA = settingsFragment.specificCheckBox.isChecked();
		MyApp.settings.chartSettings.showB = settingsFragment.databoxCheckBox.isChecked();
		MyApp.settings.chartSettings.showC = settingsFragment.wrLinesCheckBox.isChecked();
	 		
		settingsFragment.dispatchCommand("ChartSettingsDialogFragment_OPTIONS_CHANGED", null);
	}
}
