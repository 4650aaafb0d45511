package de.obsania.sunwatcher.service;

import android.content.Intent;
import android.util.Log;

import de.obsania.sunwatcher.MyApp;
import de.obsania.sunwatcher.model.AppSettings;
import de.obsania.sunwatcher.model.MeasurementList;
import de.obsania.sunwatcher.model.Series;
import de.obsania.sunwatcher.util.DownloadHelper;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Verarbeitet Download-Intents für Tages-, Monats- und Jahreswerte
 * von SunWatch-Anlagen.
 *
 */
public class SunWatchServiceProcessor extends ServiceProcessor {

	/**
	 * Hier wird ein Intent mit genauer Tagesangabe verarbeitet.
	 * Lädt die Tagesserien herunter (für heute gesammelt, sonst je
	 * Wechselrichter einzeln) und speichert sie.
	 * 
	 * @param intent Enthält Datum-Angaben.
	 */
	@Override
	protected void doDownloadDay(Intent intent) {
		// Intent.getLongExtra returns -1 when the extra is missing, so any negative id means no
		// facility was given and nothing is downloaded.
		long lFacilityId = intent.getLongExtra("KEY_FACILITY_ID", -1L);

		// etwas defensive Parametercheckerei...
		
		if (lFacilityId < 0) {				// <- Hä? DAS kann nicht sein...
			// Errors are logged only in debuggable builds. Otherwise every early return here is
			// silent.
			if (MyApp.debuggable) {
				Log.e("SunWatcher", "SunWatchServiceProcessor.doDownloadDay: invalid lFacilityId '"
						+ lFacilityId + "'");
			}
			return;
		}

		AppSettings lFacility = MyApp.plantStore.getPlant(lFacilityId);
		if (lFacility == null) {
			if (MyApp.debuggable) {
				Log.e("SunWatcher", "SunWatchServiceProcessor.doDownloadDay: lFacility == null!!");
			}
			return;
		}

		int lAnzahlWRs = lFacility.inverterCount;
		// This guarantees that the per-entry array below has at least one slot.
		if (lFacility.inverterCount < 1) {
			if (MyApp.debuggable) {
				Log.e("SunWatcher", "SunWatchServiceProcessor.doDownloadDay: invalid lFacility.mAnzahlWR '"
						+ lFacility.inverterCount + "'");
			}
			return;
		}
		
		int lYear = intent.getIntExtra("KEY_YEAR", -1);
		int lJavaMonth = intent.getIntExtra("KEY_JAVA_MONTH", -1);
		// All three extras default to -1. The month is zero-based, so January is 0.
		int lDay = intent.getIntExtra("KEY_DAY", -1);

		Series[] serien;

		if (lYear >= 0 && lJavaMonth >= 0 && lDay >= 0) {
			GregorianCalendar lCalendar = new GregorianCalendar();
			int lAktYear = lCalendar.get(Calendar.YEAR);
			int lAktMonth = lCalendar.get(Calendar.MONTH);
			int lAktDay = lCalendar.get(Calendar.DAY_OF_MONTH);
			
			// "Today" is judged by the device clock, and all three fields must match. The same day
			// number in an earlier month takes the per-entry path.
			if (lAktYear == lYear  &&  lAktMonth == lJavaMonth  &&  lAktDay == lDay) {
				// A single call covers today. Only the day of the month is passed, while year and
				// month are taken as the current ones.
				serien = DownloadHelper.downloadSunWatchToday(lFacility, lAktDay);
			}
			else {
				// sonst halt einzeln einlesen
				serien = new Series[lAnzahlWRs];
				// There is one download per index from 0 to mAnzahlWR - 1. With mAnzahlWR = 3 that
				// makes three requests, filling serien[0] to serien[2].
				for (int i = 0; i < lAnzahlWRs; i++) {
					serien[i] = DownloadHelper.downloadSunWatchDay(lFacility, lYear, lJavaMonth, lDay, i);
				}
			}
			// Both branches hand the same array to the save step and then to the day value update.
			MyApp.plantStore.saveProfiles(lFacility, lYear, lJavaMonth, lDay, serien);
			MyApp.plantStore.saveDailyProfiles(lFacility, lYear, lJavaMonth, lDay, serien);
		}
		else {
			if (MyApp.debuggable) {
				Log.e("SunWatcher", "SunWatchServiceProcessor.doDownloadDay: invalid date! lYear="
						+ lYear + ", lJavaMonth=" + lJavaMonth + ", lDay=" +lDay);
			}
		}
	}
	
	/**
	 * Hier wird ein Intent mit genauer Monatsangabe verarbeitet.
	 * 
	 * @param intent Enthält Datum-Angaben.
	 */
	@Override
	protected void doDownloadMonth(Intent intent) {
		long lFacilityId = intent.getLongExtra("KEY_FACILITY_ID", -1L);

		// etwas defensive Parametercheckerei...
		
		if (lFacilityId < 0) {				// <- Hä? DAS kann nicht sein...
			if (MyApp.debuggable) {
				Log.e("SunWatcher", "SunWatchServiceProcessor.doDownloadMonth: invalid lFacilityId '"
						+ lFacilityId + "'");
			}
			return;
		}

		AppSettings lFacility = MyApp.plantStore.getPlant(lFacilityId);
		if (lFacility == null) {
			if (MyApp.debuggable) {
				Log.e("SunWatcher", "SunWatchServiceProcessor.doDownloadMonth: lFacility == null!!");
			}
			return;
		}

		int lYear = intent.getIntExtra("KEY_YEAR", -1);
		int lJavaMonth = intent.getIntExtra("KEY_JAVA_MONTH", -1);

		if (lYear >= 0  &&  lJavaMonth >= 0) {
			// Das Update wird nur durchgeführt, wenn es sich hier
			// um den aktuellen Monat handelt
			GregorianCalendar lCalendar = new GregorianCalendar();
			int lAktYear = lCalendar.get(Calendar.YEAR);
			int lAktMonth = lCalendar.get(Calendar.MONTH);

			// Calendar.MONTH is zero-based like KEY_JAVA_MONTH. A past month is skipped without a
			// log entry.
			if (lAktYear == lYear  &&  lAktMonth == lJavaMonth) {
				MyApp.plantStore.saveMonthTotals(lFacility, lYear, lJavaMonth);
			}
		}
		else {
			if (MyApp.debuggable) {
				Log.e("SunWatcher", "SunWatchServiceProcessor.doDownloadMonth: invalid date! lYear="
						+ lYear + ", lJavaMonth=" + lJavaMonth);
			}
		}
	}

	/**
	 * Hier wird ein Intent mit beliebigem Datum verarbeitet.
	 * Lädt die Messwertliste herunter und speichert sie.
	 * 
	 * @param intent Enthält Datum-Angaben.
	 */
	@Override
	protected void doDownloadYear(Intent intent) {
		long lFacilityId = intent.getLongExtra("KEY_FACILITY_ID", -1L);

		// etwas defensive Parametercheckerei...
		
		if (lFacilityId < 0) {				// <- Hä? DAS kann nicht sein...
			if (MyApp.debuggable) {
				Log.e("SunWatcher", "SunWatchServiceProcessor.doDownloadYear: invalid lFacilityId '"
						+ lFacilityId + "'");
			}
			return;
		}

		AppSettings lFacility = MyApp.plantStore.getPlant(lFacilityId);
		if (lFacility == null) {
			if (MyApp.debuggable) {
				Log.e("SunWatcher", "SunWatchServiceProcessor.doDownloadYear: lFacility == null!!");
			}
			return;
		}

		if (lFacility.inverterCount < 1) {
			if (MyApp.debuggable) {
				Log.e("SunWatcher", "SunWatchServiceProcessor.doDownloadYear: invalid lFacility.mAnzahlWR '"
						+ lFacility.inverterCount + "'");
			}
			return;
		}
		
		MeasurementList lValuesForList;
		// No year extra is read here. KEY_YEAR has no effect on what is downloaded.
		lValuesForList = DownloadHelper.downloadSunWatchMeasurements(lFacility);
		MyApp.plantStore.saveValues(lFacility, lValuesForList);
	}
	
}
