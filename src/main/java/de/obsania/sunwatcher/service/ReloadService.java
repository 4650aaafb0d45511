package de.obsania.sunwatcher.service;

import android.content.Intent;
import android.os.Bundle;

import de.obsania.sunwatcher.MyApp;
import de.obsania.sunwatcher.util.WidgetUpdater;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Runs reload requests. When it ends, it refreshes the widgets for the date taken from the last
 * start intent.
 */
public class ReloadService extends ProcessorService {

	public ReloadService() {
		super("ReloadService");
	}

	// Flag das anzeigt, ob der Service "am Leben" ist (true) oder bereits beendet wurde (false)
	public static volatile boolean running;


	/**
	 * The date of the most recent start command, with a zero-based month. It is -1 when the intent
	 * had no extras, and it is left unchanged when the extras carry another action.
	 */
	int year;
	int day;
	int javaMonth;


	@Override
	public void onCreate() {
		running = false;

		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		running = false;

		broadcastState();

		if (MyApp.debuggable) {
			WidgetUpdater.updateAllWidgets(year, javaMonth, day);
		}
		else {
			// Nur Widget aktualisieren, wenn es sich um den NEUesten Wert des aktuellen Tages handelt
			GregorianCalendar today = new GregorianCalendar();
			int iYear = today.get(Calendar.YEAR);
			int iJavaMonth = today.get(Calendar.MONTH);
			int iDay = today.get(Calendar.DAY_OF_MONTH);
			// Outside debug builds, widgets refresh only when the stored date is today. Both
			// months come from Calendar.MONTH and are zero-based.
			if (year == iYear && javaMonth == iJavaMonth && day == iDay)
				WidgetUpdater.updateAllWidgets(year, javaMonth, day);
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// Wenn naechster Intent ankommt, running-Flag melden
		if ( ! running ) {
			running = true;
			broadcastState();
		}

		// Datum aus dem Intent uebernehmen:
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			int action = bundle.getInt("KEY_INTENT_ACTION");
			// Only action 103 carries a date. Other actions keep the date from the previous start
			// command.
			if (action == 103) {
				year = bundle.getInt("KEY_YEAR", -1);
				javaMonth = bundle.getInt("KEY_JAVA_MONTH", -1);
				day = bundle.getInt("KEY_DAY", -1);
			}
		}
		else {
			year = -1;
			day = -1;
			javaMonth = -1;
		}

		return super.onStartCommand(intent, flags, startId);
	}



	// ==================================================================
	// Benachrichtungen an den Listener schicken:
	// ==================================================================

	void broadcastState() {
		Intent intentBroadcast = new Intent();
		intentBroadcast.setAction("de.obsania.sunwatcher.service.ReloadService.BROADCAST");
		intentBroadcast.addCategory(Intent.CATEGORY_DEFAULT);

		intentBroadcast.putExtra(ServiceMessageReceiver.KEY_MESSAGE, ServiceMessageReceiver.MSG_RUNNING_CHANGED);
		intentBroadcast.putExtra(ServiceMessageReceiver.KEY_VALUE, running);

		sendBroadcast(intentBroadcast);
	}

}
