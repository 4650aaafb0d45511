/*
 * Runnable that starts the DefaultView screen from the settings activity.
 */
package de.obsania.sunwatcher.activity;

import android.content.Intent;

class DefaultViewLauncher implements Runnable {
	final SettingsActivity activity;

	DefaultViewLauncher(SettingsActivity pActivity) {
		this.activity = pActivity;
	}

	@Override
	public void run() {
		Intent lIntent = new Intent(activity, DefaultView.class);
		// With CLEAR_TOP, an existing DefaultView in the task has the screens above it closed
		// instead of getting a second copy.
		lIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(lIntent);
	}
}
