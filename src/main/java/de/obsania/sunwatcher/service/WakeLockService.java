/*
 * Keeps the device awake with a partial wake lock for the lifetime of the service. When it is
 * destroyed, it refreshes all widgets, stores an auto-update status text and broadcasts that it
 * stopped. The running flag is set after super.onCreate and cleared before the final broadcast.
 * That broadcast goes to this service's own action but uses ServiceMessageReceiver's keys.
 */
package de.obsania.sunwatcher.service;

import android.content.Intent;
import android.os.PowerManager;

import de.obsania.sunwatcher.MyApp;
import de.obsania.sunwatcher.R;
import de.obsania.sunwatcher.util.WidgetUpdater;

import java.text.DateFormat;
import java.util.Date;

public class WakeLockService extends ProcessorService {

	private static PowerManager.WakeLock wakeLock = null;

	// Flag das anzeigt, ob der Service "am Leben" ist (true) oder bereits beendet wurde (false)
	public static volatile boolean running;

	public WakeLockService() {
		super("WakeLockService");
	}

	@Override
	public void onCreate() {
		PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
		wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "de.obsania.sunwatcher.service.WakeLockService");
		wakeLock.acquire();

		super.onCreate();

		running = true;
	}

	@Override
	public void onDestroy() {

		// Nur Widget AKTUALISIEREN !!!
		WidgetUpdater.updateAllWidgets(-1, -1, -1);

		super.onDestroy();

		long ts = MyApp.settings.getAutoUpdateStartTime();

		Date tsDate;
		long ageSeconds = -1;

		// With no stored start time, the status shows the current time and an age of -1; for
		// example, a start 90 000 ms ago gives ageSeconds 90.
		if (ts > 0) {
			tsDate = new Date(ts);
			long now = System.currentTimeMillis();
			long age = now - ts;
			ageSeconds = age / 1000;
		}
		else
			tsDate = new Date();


		DateFormat dfDate = DateFormat.getDateInstance(DateFormat.SHORT);
		DateFormat dfTime = DateFormat.getTimeInstance(DateFormat.SHORT);

		StringBuffer sb = new StringBuffer(dfDate.format(tsDate));
		sb.append("  ");
		sb.append(dfTime.format(tsDate));

		// The formatted date and time, and then the age in seconds, fill the string resource's two
		// format arguments.
		String statusText =
				getString(R.string.autoupdate_status_successful, sb.toString(), ageSeconds);

		MyApp.settings.setAutoUpdateStatus(statusText);


		running = false;

		broadcastState();

		// Released last, after the status is stored and the broadcast is sent.
		wakeLock.release();
	}

	// ==================================================================
	// Benachrichtungen an den Listener schicken:
	// ==================================================================

	void broadcastState() {
		Intent intentBroadcast = new Intent();
		intentBroadcast.setAction("de.obsania.sunwatcher.service.WakeLockService.BROADCAST");
		intentBroadcast.addCategory(Intent.CATEGORY_DEFAULT);

		intentBroadcast.putExtra(ServiceMessageReceiver.KEY_MESSAGE, ServiceMessageReceiver.MSG_RUNNING_CHANGED);
		intentBroadcast.putExtra(ServiceMessageReceiver.KEY_VALUE, running);

		sendBroadcast(intentBroadcast);
	}

}
