/*
 * Opens the homepage from settings in whatever app handles the web link.
 */
package de.obsania.sunwatcher.activity;

import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;

import de.obsania.sunwatcher.R;

class HomepageClickListener implements Preference.OnPreferenceClickListener {
	final SettingsActivity activity;

	HomepageClickListener(SettingsActivity pActivity) {
		this.activity = pActivity;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		de.obsania.sunwatcher.util.LogUtil.logButtonPress(null,
				"HomepageBtn");
		String lUrl = activity.getString(R.string.about_homepage);
		if (!lUrl.startsWith("http://") && !lUrl.startsWith("https://")) {
			lUrl = "http://" + lUrl;
		}
		Intent lIntent = new Intent(Intent.ACTION_VIEW);
		lIntent.setData(Uri.parse(lUrl));
		activity.startActivity(lIntent);
		return false;
	}
}
