package de.obsania.sunwatcher.service;

import android.content.Intent;
import android.util.Log;

import de.obsania.sunwatcher.MyApp;
import de.obsania.sunwatcher.model.AppSettings;
import de.obsania.sunwatcher.model.MeasurementList;
import de.obsania.sunwatcher.model.Series;
import de.obsania.sunwatcher.model.ValueSeries;
import de.obsania.sunwatcher.util.DownloadHelper;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Verarbeitet Download-Intents für Tages-, Monats- und Jahreswerte
 * SolarLog-kompatibler Anlagen.
 *
 */
public class SlCompatibleServiceProcessor extends ServiceProcessor {

	/**
	 * Hier wird ein Intent mit genauer Tagesangabe verarbeitet.
	 * Lädt die Tagesserien herunter und speichert sie.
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
			// Errors are logged only in debuggable builds. Otherwise every early return in this
			// class is silent.
			if (MyApp.debuggable) {
				Log.e("SunWatcher", "SlCompatibleServiceProcessor.doDownloadDay: invalid lFacilityId '"
						+ lFacilityId + "'");
			}
			return;
		}

		AppSettings lFacility = MyApp.plantStore.getPlant(lFacilityId);
		if (lFacility == null) {
			if (MyApp.debuggable) {
				Log.e("SunWatcher", "SlCompatibleServiceProcessor.doDownloadDay: lFacility == null!!");
			}
			return;
		}

		int lAnzahlWRs = lFacility.inverterCount;
		// At least one mAnzahlWR entry is required before a day download is attempted.
		if (lFacility.inverterCount < 1) {
			if (MyApp.debuggable) {
				Log.e("SunWatcher", "SlCompatibleServiceProcessor.doDownloadDay: invalid lFacility.mAnzahlWR '"
						+ lAnzahlWRs + "'");
			}
			return;
		}
		
		// All three extras default to -1. The month is a Calendar month, so January is 0 and
		// December is 11.
		int lYear = intent.getIntExtra("KEY_YEAR", -1);
		int lJavaMonth = intent.getIntExtra("KEY_JAVA_MONTH", -1);
		int lDay = intent.getIntExtra("KEY_DAY", -1);

		Series[] serien;

		// Only negative values are rejected here, so zero passes for year, month and day.
		if (lYear >= 0 && lJavaMonth >= 0 && lDay >= 0) {
			serien = DownloadHelper.downloadSlCompatibleDay(lFacility, lYear, lJavaMonth, lDay);
			// The same series array is stored first and then used to update the day values.
			MyApp.plantStore.saveProfiles(lFacility, lYear, lJavaMonth, lDay, serien);
			MyApp.plantStore.saveDailyProfiles(lFacility, lYear, lJavaMonth, lDay, serien);
		}
		else {
			if (MyApp.debuggable) {
				Log.e("SunWatcher", "SlCompatibleServiceProcessor.doDownloadDay: invalid date! lYear="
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
				Log.e("SunWatcher", "SlCompatibleServiceProcessor.doDownloadMonth: invalid lFacilityId '"
						+ lFacilityId + "'");
			}
			return;
		}

		AppSettings lFacility = MyApp.plantStore.getPlant(lFacilityId);
		if (lFacility == null) {
			if (MyApp.debuggable) {
				Log.e("SunWatcher", "SlCompatibleServiceProcessor.doDownloadMonth: lFacility == null!!");
			}
			return;
		}

		// Unlike doDownloadDay, this handler does not check mAnzahlWR.
		int lYear = intent.getIntExtra("KEY_YEAR", -1);
		int lJavaMonth = intent.getIntExtra("KEY_JAVA_MONTH", -1);

		if (lYear >= 0  &&  lJavaMonth >= 0) {
			// This runs for any non-negative year and month, not only for the current month.
			MyApp.plantStore.saveMonthTotals(lFacility, lYear, lJavaMonth);
		}
		else {
			if (MyApp.debuggable) {
				Log.e("SunWatcher", "SlCompatibleServiceProcessor.doDownloadMonth: invalid date! lYear="
						+ lYear + ", lJavaMonth=" + lJavaMonth);
			}
		}
	}

	/**
	 * Hier wird ein Intent mit beliebigem Datum verarbeitet.
	 * Lädt die Messwertliste und die Jahreswerte zum angegebenen Jahr
	 * (ohne Angabe: aktuelles Jahr) herunter und speichert sie.
	 * 
	 * @param intent Enthält Datum-Angaben.
	 */
	@Override
	protected void doDownloadYear(Intent intent) {
		long lFacilityId = intent.getLongExtra("KEY_FACILITY_ID", -1L);

		// etwas defensive Parametercheckerei...
		
		if (lFacilityId < 0) {				// <- Hä? DAS kann nicht sein...
			if (MyApp.debuggable) {
				Log.e("SunWatcher", "SlCompatibleServiceProcessor.doDownloadYear: invalid lFacilityId '"
						+ lFacilityId + "'");
			}
			return;
		}

		AppSettings lFacility = MyApp.plantStore.getPlant(lFacilityId);
		if (lFacility == null) {
			if (MyApp.debuggable) {
				Log.e("SunWatcher", "SlCompatibleServiceProcessor.doDownloadYear: lFacility == null!!");
			}
			return;
		}

		if (lFacility.inverterCount < 1) {
			if (MyApp.debuggable) {
				Log.e("SunWatcher", "SlCompatibleServiceProcessor.doDownloadYear: invalid lFacility.mAnzahlWR '"
						+ lFacility.inverterCount + "'");
			}
			return;
		}
		
		// Erstmal Jahr bestimmen
		GregorianCalendar lCalendar = new GregorianCalendar();
		int lAktJahr = lCalendar.get(Calendar.YEAR);
		int lDownloadJahr = intent.getIntExtra("KEY_YEAR", -1);
		// A missing, zero or negative KEY_YEAR falls back to the current year from the device
		// clock.
		if (lDownloadJahr <= 0) {
			lDownloadJahr = lAktJahr;
		}
		
		MeasurementList lValuesForList;
		// The measurement list does not depend on the year. It is fetched and saved before the
		// value series of the chosen year.
		lValuesForList = DownloadHelper.downloadSolarLogMeasurements(lFacility);
		MyApp.plantStore.saveValues(lFacility, lValuesForList);
		ValueSeries[] lValuesForSeries = DownloadHelper.downloadSolarLogValueSeries(lFacility, lDownloadJahr);
		MyApp.plantStore.savePlantProduction(lFacility, lValuesForSeries);
	}
	
}
