/*
 * Handles PowerDog downloads for a day, a month or a year. Each handler reads the facility id from
 * the intent, loads its settings from MyApp.plantStore, reads the date extras, makes one
 * DownloadHelper call and hands the result to the matching plantStore save method. Failed checks
 * are logged only in debug builds and end the handler with nothing saved. The handlers share no
 * state beyond the MyApp statics.
 */
package de.obsania.sunwatcher.service;

import android.content.Intent;
import android.util.Log;

import de.obsania.sunwatcher.MyApp;
import de.obsania.sunwatcher.model.AppSettings;
import de.obsania.sunwatcher.model.MeasurementList;
import de.obsania.sunwatcher.model.Series;
import de.obsania.sunwatcher.model.ValueSeries;
import de.obsania.sunwatcher.util.DownloadHelper;

import java.util.GregorianCalendar;

/**
 * Fetches PowerDog data with a single call per day, month or year, with no per-key loop.
 */
public class PowerDogServiceProcessor extends ServiceProcessor {

	public PowerDogServiceProcessor() {
		super();
	}

	@Override
	protected void doDownloadDay(Intent intent) {
		// A missing extra yields -1 and is rejected, but id 0 passes because the check is only for
		// negative values.
		long facilityId = intent.getLongExtra("KEY_FACILITY_ID", -1);
		if (facilityId < 0) {
			if (MyApp.debuggable) Log.e("SunWatcher", "PowerDogServiceProcessor.doDownloadDay: invalid lFacilityId '" + facilityId + "'");
			return;
		}

		// Facility laden
		AppSettings lFacility = MyApp.plantStore.getPlant(facilityId);
		if (lFacility == null) {
			if (MyApp.debuggable) Log.e("SunWatcher", "PowerDogServiceProcessor.doDownloadDay: lFacility == null!!");
			return;
		}

		int year = intent.getIntExtra("KEY_YEAR", -1);
		// Read with a -1 default; this value is later compared with GregorianCalendar.MONTH, so it
		// uses the same zero-based months, with January as 0.
		int javaMonth = intent.getIntExtra("KEY_JAVA_MONTH", -1);
		int day = intent.getIntExtra("KEY_DAY", -1);

		// Zur Vorsicht Parameter pruefen..
		if (year < 0 || javaMonth < 0 || day < 0) {
			if (MyApp.debuggable) Log.e("SunWatcher", "PowerDogServiceProcessor.doDownloadDay: invalid date! lYear=" + year + ", lJavaMonth=" + javaMonth + ", lDay=" + day);
			return;
		}


		// The result is saved as returned, including null.
		Series[] pvSeries = DownloadHelper.fetchDayPvData(lFacility, year, javaMonth, day);

		MyApp.plantStore.saveProfiles(lFacility, year, javaMonth, day, pvSeries);
	}

	@Override
	protected void doDownloadMonth(Intent intent) {
		long facilityId = intent.getLongExtra("KEY_FACILITY_ID", -1);
		if (facilityId < 0) {
			if (MyApp.debuggable) Log.e("SunWatcher", "PowerDogServiceProcessor.doDownloadMonth: invalid lFacilityId '" + facilityId + "'");
			return;
		}

		// Facility laden
		AppSettings lFacility = MyApp.plantStore.getPlant(facilityId);
		if (lFacility == null) {
			if (MyApp.debuggable) Log.e("SunWatcher", "PowerDogServiceProcessor.doDownloadMonth: lFacility == null!!");
			return;
		}

		int year = intent.getIntExtra("KEY_YEAR", -1);
		int javaMonth = intent.getIntExtra("KEY_JAVA_MONTH", -1);

		// Zur Vorsicht Parameter pruefen..
		if (year < 0 || javaMonth < 0) {
			if (MyApp.debuggable) Log.e("SunWatcher", "PowerDogServiceProcessor.doDownloadMonth: invalid date! lYear=" + year + ", lJavaMonth=" + javaMonth);
			return;
		}



		// Saved below without a null check, so a failed fetch reaches savePlantProduction as null.
		ValueSeries[] pvSeries = DownloadHelper.fetchMonthPvData(lFacility, year, javaMonth);


		MyApp.plantStore.savePlantProduction(lFacility, pvSeries);

		// Uses the device's default time zone. For example, if today's GregorianCalendar.MONTH is
		// 5 and the request has javaMonth 5 in the current year, totals are recomputed; javaMonth
		// 4 is only saved.
		GregorianCalendar today = new GregorianCalendar();
		int iYear = today.get(GregorianCalendar.YEAR);
		int iJavaMonth = today.get(GregorianCalendar.MONTH);

		// Only the current calendar month is recomputed; past months are just saved.
		if (iYear == year && iJavaMonth == javaMonth)
			MyApp.plantStore.saveMonthTotals(lFacility, year, javaMonth);
	}

	@Override
	protected void doDownloadYear(Intent intent) {
		long facilityId = intent.getLongExtra("KEY_FACILITY_ID", -1);
		if (facilityId < 0) {
			if (MyApp.debuggable) Log.e("SunWatcher", "PowerDogServiceProcessor.doDownloadYear: invalid lFacilityId '" + facilityId + "'");
			return;
		}

		// Facility laden
		AppSettings lFacility = MyApp.plantStore.getPlant(facilityId);
		if (lFacility == null) {
			if (MyApp.debuggable) Log.e("SunWatcher", "PowerDogServiceProcessor.doDownloadYear: lFacility == null!!");
			return;
		}



		// Needed only to supply the fallback year.
		GregorianCalendar today = new GregorianCalendar();
		int iYear = today.get(GregorianCalendar.YEAR);

		int year = intent.getIntExtra("KEY_YEAR", -1);
		// A missing or non-positive year falls back to the current year, whereas day and month
		// downloads reject invalid dates.
		if (year <= 0)
			year = iYear;


		// For example, an intent without KEY_YEAR gives -1, so the current year is fetched.
		MeasurementList facilityMonthList = DownloadHelper.fetchYearPvData(lFacility, year);

		// The list is saved as returned, null included.
		MyApp.plantStore.saveValues(lFacility, facilityMonthList);
	}

}
