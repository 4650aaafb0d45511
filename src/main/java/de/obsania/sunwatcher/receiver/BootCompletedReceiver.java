/*
 * Calls scheduleAutoUpdate on any broadcast it receives, restoring the update schedule without
 * running an update.
 */
package de.obsania.sunwatcher.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import de.obsania.sunwatcher.MyApp;

public class BootCompletedReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {


		MyApp.settings.scheduleAutoUpdate();
	}
}
