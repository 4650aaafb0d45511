package de.obsania.sunwatcher.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;

class RateClickListener implements Preference.OnPreferenceClickListener {
	final SettingsActivity activity;

	RateClickListener(SettingsActivity pActivity) {
		this.activity = pActivity;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		de.obsania.sunwatcher.util.LogUtil.logButtonPress(null,
				"RateBtn");
		Intent lIntent = new Intent(Intent.ACTION_VIEW);
		lIntent.setData(Uri.parse("market://details?id=" + activity.getPackageName()));
		// Without an app that can open the store link, startActivity throws
		// ActivityNotFoundException. It is caught, so the click then does nothing.
		try {
			activity.startActivity(lIntent);
		} catch (ActivityNotFoundException e) {
			// no app available to handle the store link
		}
		// False tells the preference that this listener did not handle the click.
		return false;
	}
}
