/*
 * Handles day and month download requests for a plant, with the details carried as Intent extras.
 * Each handler reads the facility id, loads the plant from MyApp.plantStore and checks the date
 * extras. It returns early on the first invalid value and logs only when MyApp.debuggable is set.
 * A day request fetches series data through DownloadHelper and stores it twice, while a month
 * request only asks the store to save month totals.
 */
package de.obsania.sunwatcher.service;

import android.content.Intent;
import android.util.Log;

import de.obsania.sunwatcher.MyApp;
import de.obsania.sunwatcher.model.AppSettings;
import de.obsania.sunwatcher.model.Series;
import de.obsania.sunwatcher.util.DownloadHelper;

public class WebboxServiceProcessor extends ServiceProcessor {

	@Override
	protected void doDownloadDay(Intent lIntent) {
		// -1 is the default when the extra is absent, so a missing id and any negative id both end
		// the request here.
		long lId = lIntent.getLongExtra("KEY_FACILITY_ID", -1);
		if (lId < 0) {
			if (MyApp.debuggable) {
				Log.e("SunWatcher", "WebboxServiceProcessor.doDownloadDay: invalid lFacilityId '" + lId + "'");
			}
			return;
		}
		
		AppSettings lFacility = MyApp.plantStore.getPlant(lId);
		
		if (lFacility == null) {
			if (MyApp.debuggable) {
				Log.e("SunWatcher", "WebboxServiceProcessor.doDownloadDay: lFacility == null!!");
			}
			return;
		}

		int lAnzahl = lFacility.inverterCount;
		// At least one inverter is required before day data is fetched; the month path makes no
		// such check.
		if (lFacility.inverterCount < 1) {
			if (MyApp.debuggable) {
				Log.e("SunWatcher", "WebboxServiceProcessor.doDownloadDay: invalid lFacility.mAnzahlWR '" + lAnzahl + "'");
			}
			return;
		}

		int lYear = lIntent.getIntExtra("KEY_YEAR", -1);
		int lJavaMonth = lIntent.getIntExtra("KEY_JAVA_MONTH", -1);
		int lDay = lIntent.getIntExtra("KEY_DAY", -1);
		// The month is read as a Java month, so 0 passes the check; any of the three extras left
		// at its default of -1 rejects the request.
		if ((lYear < 0) || (lJavaMonth < 0) || (lDay < 0)) {
			if (MyApp.debuggable) {
				Log.e("SunWatcher", "WebboxServiceProcessor.doDownloadDay: invalid date! lYear=" + lYear + ", lJavaMonth=" + lJavaMonth + ", lDay=" + lDay);
			}
			return;
		}

		Series[] lModuleTable;
		lModuleTable = DownloadHelper.fetchWebBoxData(lFacility, lYear, lJavaMonth, lDay);
		// Both saves receive the same fetched array, with profiles stored first and daily profiles
		// second.
		MyApp.plantStore.saveProfiles(lFacility, lYear, lJavaMonth, lDay, lModuleTable);
		MyApp.plantStore.saveDailyProfiles(lFacility, lYear, lJavaMonth, lDay, lModuleTable);
	}

	@Override
	protected void doDownloadMonth(Intent lIntent) {
		long lId = lIntent.getLongExtra("KEY_FACILITY_ID", -1);
		if (lId < 0) {
			if (MyApp.debuggable) {
				Log.e("SunWatcher", "WebboxServiceProcessor.doDownloadMonth: invalid lFacilityId '" + lId + "'");
			}
			return;
		}

		AppSettings lFacility = MyApp.plantStore.getPlant(lId);
		if (lFacility == null) {
			if (MyApp.debuggable) {
				Log.e("SunWatcher", "WebboxServiceProcessor.doDownloadMonth: lFacility == null!!");
			}
			return;
		}

		int lYear = lIntent.getIntExtra("KEY_YEAR", -1);
		int lJavaMonth = lIntent.getIntExtra("KEY_JAVA_MONTH", -1);
		if ((lYear < 0) || (lJavaMonth < 0)) {
			if (MyApp.debuggable) {
				Log.e("SunWatcher", "WebboxServiceProcessor.doDownloadMonth: invalid date! lYear=" + lYear + ", lJavaMonth=" + lJavaMonth);
			}
			return;
		}

		// No data is fetched here; the store is only asked to save totals for the given year and
		// month.
		MyApp.plantStore.saveMonthTotals(lFacility, lYear, lJavaMonth);
	}

	@Override
	protected void doDownloadYear(Intent lIntent) {
	}

}
