/*
 * Refreshes stored daily, monthly and yearly plant data when the auto-update broadcast arrives, or
 * records in the settings why it skipped the run. The checks run in a fixed order: the auto-update
 * switch, then network, background data and roaming. Each check that fails writes a status text
 * stamped with the current date and time. When all checks pass, the current date and the time of
 * the previous run decide which day, month and year requests go to the launcher for each eligible
 * plant.
 */
package de.obsania.sunwatcher.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import de.obsania.sunwatcher.MyApp;
import de.obsania.sunwatcher.R;
import de.obsania.sunwatcher.model.AppSettings;
import de.obsania.sunwatcher.model.NamedItem;

import java.text.DateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class AutoupdateReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// currentTime is moved back one day further down, so the date parts and the start time
		// must be read from it before that.
		GregorianCalendar currentTime = new GregorianCalendar();
		Date currentDate = currentTime.getTime();
		DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT);
		DateFormat timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT);

		// Holds the short locale date, two spaces, then the short time; it fills every status
		// string written below.
		StringBuffer dateTimeBuffer = new StringBuffer(dateFormat.format(currentDate));
		dateTimeBuffer.append("  ");
		dateTimeBuffer.append(timeFormat.format(currentDate));

		// When auto-update is off, only the status is written and scheduleAutoUpdate is not
		// called.
		if (!MyApp.settings.isAutoUpdateEnabled()) {
			String autoUpdateStatus = context.getString(R.string.autoupdate_status_disabled,
					dateTimeBuffer.toString());

			MyApp.settings.setAutoUpdateStatus(autoUpdateStatus);
		} else {
			// Rescheduling comes before the connectivity checks, so the next run is arranged even
			// when this one stops early.
			MyApp.settings.scheduleAutoUpdate();


			if (!MyApp.settings.isNetworkAvailable()) {
				String autoUpdateStatus = context.getString(R.string.autoupdate_status_not_connected,
						dateTimeBuffer.toString());
				MyApp.settings.setAutoUpdateStatus(autoUpdateStatus);
			} else if (!MyApp.settings.isBackgroundDataEnabled()) {
				String autoUpdateStatus = context.getString(R.string.autoupdate_status_disabled_backgrounddata,
						dateTimeBuffer.toString());
				MyApp.settings.setAutoUpdateStatus(autoUpdateStatus);
			} else if (!MyApp.settings.isAutoUpdateRoaming() && !MyApp.settings.isWifiConnected()
					&& MyApp.settings.isRoaming()) {
				String autoUpdateStatus = context.getString(R.string.autoupdate_status_disabled_roaming,
						dateTimeBuffer.toString());
				MyApp.settings.setAutoUpdateStatus(autoUpdateStatus);
			} else {

				long lastStartMillis = MyApp.settings.getAutoUpdateStartTime();
				GregorianCalendar lastDate = null;
				// A stored start time of 0 or less counts as no previous run, so lastDate stays
				// null and dayChanged stays true.
				if (lastStartMillis > 0) {
					lastDate = new GregorianCalendar();
					lastDate.setTimeInMillis(lastStartMillis);
				}

				int year = currentTime.get(GregorianCalendar.YEAR);
				int month = currentTime.get(GregorianCalendar.MONTH);
				int day = currentTime.get(GregorianCalendar.DAY_OF_MONTH);

				// dayChanged is true on the first run of each calendar day, comparing day, month
				// and year with the previous start.
				boolean dayChanged = true;
				if (lastDate != null) {
					if (lastDate.get(GregorianCalendar.DAY_OF_MONTH) == day && lastDate.get(GregorianCalendar.MONTH) == month
							&& lastDate.get(GregorianCalendar.YEAR) == year) {
						dayChanged = false;
					}
				}

				// The new start time is saved before currentTime is shifted back a day, so it
				// records now and not yesterday.
				MyApp.settings.setAutoUpdateStartTime(currentTime.getTimeInMillis());

				// On the first day of a month, yesterday gives a different prevMonth; on the first
				// day of a year, a different prevYear as well.
				currentTime.add(GregorianCalendar.DAY_OF_MONTH, -1);
				int prevYear = currentTime.get(GregorianCalendar.YEAR);
				int prevMonth = currentTime.get(GregorianCalendar.MONTH);
				int prevDay = currentTime.get(GregorianCalendar.DAY_OF_MONTH);

				List<NamedItem> itemList = MyApp.plantStore.getPlantList();

				for (NamedItem namedItem : itemList) {
					AppSettings currentSettings = MyApp.plantStore.getPlant(namedItem.key);

					if (currentSettings.isKnownDevice()) {
						// Facilities without a stored id or without inverters (not yet tested) are skipped.
						if ((currentSettings.inverterCount > 0 && currentSettings.id > 0)) {
							MyApp.wakeLockServiceLauncher.requestDayData(currentSettings, year, month, day);

							if (MyApp.settings.isAutoUpdatePrevDay()) {
								MyApp.wakeLockServiceLauncher.requestDayData(currentSettings, prevYear, prevMonth, prevDay);
							}

							MyApp.wakeLockServiceLauncher.requestMonthData(currentSettings, year, month);

							// The previous month is requested only when yesterday falls in another
							// month, so the current month is never requested twice.
							if (MyApp.settings.isAutoUpdatePrevDay() && ((year != prevYear) || (month != prevMonth))) {
								MyApp.wakeLockServiceLauncher.requestMonthData(currentSettings, prevYear, prevMonth);
							}

							// Year data is requested at most once per calendar day, on that day's
							// first run.
							if (dayChanged) {
								MyApp.wakeLockServiceLauncher.requestYearData(currentSettings, year);
							}
						}
					}
				}
			}
		}
	}

}
