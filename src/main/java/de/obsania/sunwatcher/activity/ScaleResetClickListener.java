/*
 * Handles the scale reset preference. It logs the press and shows a confirmation dialog whose
 * positive action is a ScaleResetRunnable, so nothing changes until the user confirms.
 */
package de.obsania.sunwatcher.activity;

import android.preference.Preference;

import de.obsania.sunwatcher.R;

class ScaleResetClickListener implements Preference.OnPreferenceClickListener {
	final ScaleSettings settings;

	ScaleResetClickListener(ScaleSettings pSettings) {
		this.settings = pSettings;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		de.obsania.sunwatcher.util.LogUtil.logButtonPress(null, "ScaleResetBtn");
		ScaleResetRunnable lPositiveRunnable = new ScaleResetRunnable(this);
		// Kept in the settings screen's dialog field, which ScaleResetRunnable also reaches
		// through this listener.
		settings.dialog = de.obsania.sunwatcher.util.SettingsHelper
				.showInfoDialog(settings, R.string.label_pref_scale_settings,
						R.string.confirm_pref_reset, lPositiveRunnable);
		settings.dialog.show();
		return false;
	}

}
