/*
 * Preference screen with four chart scale list preferences and a reset entry. Each list's summary
 * shows the text of its selected entry. The summaries are refreshed on resume and, while the
 * screen is resumed, on every shared preference change, because the change listener is registered
 * in onResume and removed in onPause. Clicks on the reset entry go to ScaleResetClickListener.
 */
package de.obsania.sunwatcher.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;

import de.obsania.sunwatcher.MyApp;
import de.obsania.sunwatcher.R;

public class ScaleSettings extends BasePreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

	ListPreference firstScalePreference;
	ListPreference secondScalePreference;
	ListPreference thirdScalePreference;
	ListPreference fourthScalePreference;
	Preference resetPreference;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences_scale);
		// The keys come from MyApp.settings and must match the keys in preferences_scale;
		// otherwise findPreference returns null.
		firstScalePreference = (ListPreference) findPreference(MyApp.settings.keyScaleDayMaxY);
		secondScalePreference = (ListPreference) findPreference(MyApp.settings.keyScaleMonthMaxY);
		thirdScalePreference = (ListPreference) findPreference(MyApp.settings.keyScaleYearMaxY);
		fourthScalePreference = (ListPreference) findPreference(MyApp.settings.keyScaleTotalMaxY);
		resetPreference = findPreference(MyApp.settings.keyReset);
		resetPreference.setOnPreferenceClickListener(new ScaleResetClickListener(this));
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onResume() {
		super.onResume();
		updateSummaries();
		getPreferenceScreen().getSharedPreferences()
				.registerOnSharedPreferenceChangeListener(this);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onPause() {
		super.onPause();
		getPreferenceScreen().getSharedPreferences()
				.unregisterOnSharedPreferenceChangeListener(this);
	}

	private void updateSummaries() {
		// getEntry returns null when the stored value matches none of the list's values, which
		// leaves the summary empty.
		firstScalePreference.setSummary(firstScalePreference.getEntry());
		secondScalePreference.setSummary(secondScalePreference.getEntry());
		thirdScalePreference.setSummary(thirdScalePreference.getEntry());
		fourthScalePreference.setSummary(fourthScalePreference.getEntry());
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		// The changed key is ignored, so any change refreshes all four summaries.
		updateSummaries();
	}
}
