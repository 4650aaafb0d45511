/*
 * Decodes broadcasts that the services send under KEY_MESSAGE and KEY_VALUE and hands them to two
 * abstract callbacks for subclasses: running-state changes as a boolean and progress as a string.
 */
package de.obsania.sunwatcher.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class ServiceMessageReceiver extends BroadcastReceiver {

	// Eigene Action fuer Intent: BroadcastService -> BroadcastReceiver
	public static final String ACTION = "de.obsania.sunwatcher.service.BackgroundService.BROADCAST";

	// Keys fuer Intent
	public static final String KEY_MESSAGE = "BC_MSG_KEY";
	public static final String KEY_VALUE = "BC_MSG_VALUE";

	// Meldungs-Keys
	public static final int MSG_RUNNING_CHANGED = 201;
	public static final int MSG_PROGRESS = 202;


	public abstract void onRunningChanged(boolean running);

	public abstract void onMessage(String message);

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null)
			return;

		// A missing message key reads as 0, which matches no case, so such intents and unknown
		// codes are ignored.
		int key = intent.getIntExtra(KEY_MESSAGE, 0);
		switch (key) {
			case MSG_RUNNING_CHANGED: {
				boolean running = intent.getBooleanExtra(KEY_VALUE, false);
				onRunningChanged(running);
				break;
			}

			case MSG_PROGRESS: {
				String message = intent.getStringExtra(KEY_VALUE);
				onMessage(message);
				break;
			}
		}
	}

}
