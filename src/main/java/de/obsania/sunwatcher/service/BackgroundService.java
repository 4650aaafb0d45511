/*
 * Runs queued requests through the inherited ProcessorService handling while holding a partial
 * wake lock and showing an ongoing status bar notification with a progress bar. Each
 * onStartCommand counts one more request and each finished onHandleIntent counts one done. Both
 * then call broadcastProgress, which updates the notification and broadcasts a text to
 * ServiceMessageReceiver listeners at most once per second. The static running flag goes to true
 * when the first request arrives and back to false in onDestroy, and broadcastState broadcasts
 * each change. The wake lock taken in onCreate is released only in onDestroy.
 */
package de.obsania.sunwatcher.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.PowerManager;
import android.widget.RemoteViews;

import de.obsania.sunwatcher.MyApp;
import de.obsania.sunwatcher.R;
import de.obsania.sunwatcher.activity.DownloadActivity;

import java.text.DateFormat;
import java.util.Date;

public class BackgroundService extends ProcessorService {

	// Fortschrittsanzeige ==============================================
	private static PowerManager.WakeLock wakeLock = null;
	/**
	 * Grows by one per onStartCommand, so it counts every accepted request, including those still
	 * queued.
	 */
	private int requestCount;   // totale Anzahl der Requests
	private int doneCount;	    // Anzahl bereits abgearbeiteter Requests
	/**
	 * Updated only when a progress message is actually sent; it drives the one-second throttle in
	 * broadcastProgress.
	 */
	private long lastUpdateNanos; // Zeitstempel der letzten Fortschrittsmeldung
	private NotificationManager notificationManager;
	/**
	 * Null before showNotification and after onDestroy; broadcastProgress touches the status bar
	 * only while it is set.
	 */
	private Notification notification = null;
	// ==================================================================

	// Flag das anzeigt, ob der Service "am Leben" ist (true) oder bereits beendet wurde (false)
	public static volatile boolean running;



	public BackgroundService() {
		super("BackgroundService");
	}

	@Override
	public void onCreate() {
		PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
		wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "de.obsania.sunwatcher.service.BackgroundService");
		wakeLock.acquire();

		requestCount = 0;
		doneCount = 0;

		// Starting from false makes the first onStartCommand broadcast the change to true.
		running = false;

		// Statusbar
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

		// Shows the notification at 0% before any request has been counted.
		showNotification();

		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Progress Notification einklappen
		notificationManager.cancel(R.string.nm_background_service_download);
		// Once this is null, broadcastProgress skips the status bar part and only broadcasts the
		// text.
		notification = null;

		MyApp.settings.setDownloadCancelable(true);

		running = false;

		broadcastState();

		// Pairs with the acquire in onCreate and runs after the final state broadcast.
		wakeLock.release();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// Wenn naechster Intent ankommt, running-Flag melden
		if ( ! running ) {
			// Only the change from false to true is broadcast, so later requests arriving while
			// running send no repeat message.
			running = true;
			broadcastState();
		}

		requestCount++;

		// Progress anzeigen
		broadcastProgress();

		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		super.onHandleIntent(intent);

		// Counted after the inherited handler returns, so doneCount trails requestCount by the
		// requests still queued or in progress.
		doneCount++;

		// Progress anzeigen
		broadcastProgress();
	}


	// ==================================================================
	// Statusbanner
	// ==================================================================

	private void showNotification() {
		Intent intent = new Intent(getApplicationContext(), DownloadActivity.class);

		final PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, 0);

		// A missing start or end date falls back to today, so the title always shows a range.
		Date sDate = MyApp.dateStart != null ? MyApp.dateStart : new Date();
		Date eDate = MyApp.dateEnd != null ? MyApp.dateEnd : new Date();

		DateFormat df = android.text.format.DateFormat.getDateFormat(this.getApplicationContext());
		String sText = df.format(sDate) + " - " + df.format(eDate);

		notification = new Notification(R.drawable.ic_launcher, sText, System.currentTimeMillis());

		// Together these keep the notification in the ongoing area and out of reach of clear-all
		// until onDestroy cancels it under the same id.
		notification.flags |= Notification.FLAG_NO_CLEAR;
		notification.flags |= Notification.FLAG_ONGOING_EVENT;

		// custom content view
		notification.contentView = new RemoteViews(this.getApplicationContext().getPackageName(), R.layout.status_bar_download_content);

		notification.contentIntent = contentIntent;

		notification.contentView.setTextViewText(R.id.statusbar_title, sText);
		notification.contentView.setTextViewText(R.id.statusbar_progress_text, "0%");

		// post
		notificationManager.notify(R.string.nm_background_service_download, notification);
	}


	// ==================================================================
	// Benachrichtungen an den Listener schicken:
	// ==================================================================

	void broadcastState() {
		Intent intentBroadcast = new Intent();
		// Uses the shared ServiceMessageReceiver action and keys, so registered receivers get
		// onRunningChanged with the current flag.
		intentBroadcast.setAction(ServiceMessageReceiver.ACTION);
		intentBroadcast.addCategory(Intent.CATEGORY_DEFAULT);

		intentBroadcast.putExtra(ServiceMessageReceiver.KEY_MESSAGE, ServiceMessageReceiver.MSG_RUNNING_CHANGED);
		intentBroadcast.putExtra(ServiceMessageReceiver.KEY_VALUE, running);

		sendBroadcast(intentBroadcast);
	}

	void broadcastProgress() {

		// Debounce:
		long now = System.nanoTime();
		long TIME_SAMPLE = 1000000000L; // 1.000.000.000 ns = 1 Sek.
		// Calls within one second of the last sent update do nothing; for example, with updates at
		// 0.0 s and 0.4 s, only the first is sent.
		if (now - lastUpdateNanos >= TIME_SAMPLE) {


			lastUpdateNanos = now;

			String sMessage;
			// Reports cancellation through the inherited isCancelled flag but keeps the counts in
			// the text.
			if (this.isCancelled()) {
				sMessage = "Cancelling... " + doneCount + " / " + requestCount;
			}
			else {
				sMessage = "Downloaded: " + doneCount + " / " + requestCount;
			}


			// Statusbar
			if (notification != null) {

				// Titel
				if (this.isCancelled())
					notification.contentView.setTextViewText(R.id.statusbar_title, getText(R.string.task_cancelling));

				// Progress
				notification.contentView.setProgressBar(R.id.statusbar_progress, requestCount, doneCount, false);

				// Prozent
				int percentage = 0;
				// The requestCount check avoids division by zero; the integer division truncates,
				// for example 3 of 8 gives 300 / 8 = 37%.
				if (requestCount > 0 && doneCount > 0)
					percentage = Math.round((doneCount  * 100) / requestCount);

				notification.contentView.setTextViewText(R.id.statusbar_progress_text, percentage + "%");

				notificationManager.notify(R.string.nm_background_service_download, notification);
			}



			Intent intentBroadcast = new Intent();
			intentBroadcast.setAction(ServiceMessageReceiver.ACTION);
			intentBroadcast.addCategory(Intent.CATEGORY_DEFAULT);

			intentBroadcast.putExtra(ServiceMessageReceiver.KEY_MESSAGE, ServiceMessageReceiver.MSG_PROGRESS);
			intentBroadcast.putExtra(ServiceMessageReceiver.KEY_VALUE, sMessage);

			sendBroadcast(intentBroadcast);
		}
	}
}
