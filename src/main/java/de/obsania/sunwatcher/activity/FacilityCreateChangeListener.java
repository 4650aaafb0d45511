/*
 * Handles a value picked in the create-facility preference. It parses the value as a numeric type,
 * adds a plant of that type to the store and opens its editor. If the store returns no positive
 * id, it shows an error dialog instead.
 */
package de.obsania.sunwatcher.activity;

import android.content.Intent;
import android.preference.Preference;

import de.obsania.sunwatcher.MyApp;
import de.obsania.sunwatcher.R;

class FacilityCreateChangeListener implements Preference.OnPreferenceChangeListener {
	final SettingsActivity activity;

	FacilityCreateChangeListener(SettingsActivity pActivity) {
		this.activity = pActivity;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		if (newValue != null) {
			String lModel = newValue.toString();
			int lValue = 0;
			// Null, empty or whitespace-only values create nothing.
			if (lModel != null && lModel.trim().length() >= 1) {
				try {
					lValue = Integer.parseInt(lModel);
				} catch (Exception ex) {
					// A non-numeric value such as "abc" is rejected before anything is created.
					return false;
				}

				long lNewId = MyApp.plantStore.addPlant(lValue, "", "");
				if (lNewId > 0) {
					Intent lIntent = new Intent(activity, FacilityEdit.class);
					lIntent.putExtra("_id", lNewId);
					activity.startActivity(lIntent);
				} else {
					String lError = activity
							.getString(R.string.settings_create_facility_error);

					activity.dialog = de.obsania.sunwatcher.util.SettingsHelper
							.showErrorDialog(activity, lError);
					activity.dialog.show();
				}
			}
		}
		// Always false, so the preference never stores the picked value.
		return false;
	}
}
