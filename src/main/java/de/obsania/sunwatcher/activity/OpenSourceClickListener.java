package de.obsania.sunwatcher.activity;

import android.preference.Preference;

class OpenSourceClickListener implements Preference.OnPreferenceClickListener {
	final SettingsActivity activity;

	OpenSourceClickListener(SettingsActivity pActivity) {
		this.activity = pActivity;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		de.obsania.sunwatcher.util.LogUtil.logButtonPress(
				null, "OpenSourceBtn");
		// Shows the license dialog and stores it in activity.dialog, replacing any earlier one.
		// Returns false like the other buttons.
		activity.dialog = de.obsania.sunwatcher.util.DialogFactory
				.createLicenseDialog(activity);
		activity.dialog.show();
		return false;
	}
}
