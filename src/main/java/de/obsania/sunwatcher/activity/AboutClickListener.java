/*
 * Handles a tap on the about entry in settings: logs the press, builds the about dialog, keeps it
 * in the activity's dialog field and shows it.
 */
package de.obsania.sunwatcher.activity;

import android.preference.Preference;

class AboutClickListener implements Preference.OnPreferenceClickListener {
	final SettingsActivity activity;

	AboutClickListener(SettingsActivity pActivity) {
		this.activity = pActivity;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		de.obsania.sunwatcher.util.LogUtil.logButtonPress(
				null, "AboutBtn");
		activity.dialog = de.obsania.sunwatcher.util.DialogFactory
				.createAboutDialog(activity);
		activity.dialog.show();
		// Returning false reports the click as not consumed.
		return false;
	}
}
