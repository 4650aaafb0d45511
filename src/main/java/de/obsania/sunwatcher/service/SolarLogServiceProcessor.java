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
 * von SolarLog-Anlagen.
 *
 */
public class SolarLogServiceProcessor extends ServiceProcessor {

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
			// Errors are logged only in debuggable builds. Otherwise every early return here is
			// silent.
			if (MyApp.debuggable) {
				Log.e("SunWatcher", "SolarLogServiceProcessor.doDownloadDay: invalid lFacilityId '"
						+ lFacilityId + "'");
			}
			return;
		}

		AppSettings lFacility = MyApp.plantStore.getPlant(lFacilityId);
		if (lFacility == null) {
			if (MyApp.debuggable) {
				Log.e("SunWatcher", "SolarLogServiceProcessor.doDownloadDay: lFacility == null!!");
			}
			return;
		}

		int lAnzahlWRs = lFacility.inverterCount;
		// At least one mAnzahlWR entry is required before a day download is attempted.
		if (lFacility.inverterCount < 1) {
			if (MyApp.debuggable) {
				Log.e("SunWatcher", "SolarLogServiceProcessor.doDownloadDay: invalid lFacility.mAnzahlWR '"
						+ lAnzahlWRs + "'");
			}
			return;
		}
		
		// All three extras default to -1. The month is zero-based, so January is 0.
		int lYear = intent.getIntExtra("KEY_YEAR", -1);
		int lJavaMonth = intent.getIntExtra("KEY_JAVA_MONTH", -1);
		int lDay = intent.getIntExtra("KEY_DAY", -1);

		Series[] serien;

		if (lYear >= 0 && lJavaMonth >= 0 && lDay >= 0) {
			// The same series array is stored first and then used to update the day values.
			serien = DownloadHelper.downloadSolarLogDay(lFacility, lYear, lJavaMonth, lDay);
			MyApp.plantStore.saveProfiles(lFacility, lYear, lJavaMonth, lDay, serien);
			MyApp.plantStore.saveDailyProfiles(lFacility, lYear, lJavaMonth, lDay, serien);
		}
		else {
			if (MyApp.debuggable) {
				Log.e("SunWatcher", "SolarLogServiceProcessor.doDownloadDay: invalid date! lYear="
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
				Log.e("SunWatcher", "SolarLogServiceProcessor.doDownloadMonth: invalid lFacilityId '"
						+ lFacilityId + "'");
			}
			return;
		}

		AppSettings lFacility = MyApp.plantStore.getPlant(lFacilityId);
		if (lFacility == null) {
			if (MyApp.debuggable) {
				Log.e("SunWatcher", "SolarLogServiceProcessor.doDownloadMonth: lFacility == null!!");
			}
			return;
		}

		int lYear = intent.getIntExtra("KEY_YEAR", -1);
		int lJavaMonth = intent.getIntExtra("KEY_JAVA_MONTH", -1);

		// Only negative values are rejected. A valid month that is not the current one is neither
		// updated nor logged.
		if (lYear >= 0  &&  lJavaMonth >= 0) {
			// Das Update wird nur durchgeführt, wenn es sich hier
			// um den aktuellen Monat handelt
			GregorianCalendar lCalendar = new GregorianCalendar();
			int lAktYear = lCalendar.get(Calendar.YEAR);
			// Calendar.MONTH is zero-based like KEY_JAVA_MONTH, so the two compare directly. March
			// is 2 in both.
			int lAktMonth = lCalendar.get(Calendar.MONTH);

			if (lAktYear == lYear  &&  lAktMonth == lJavaMonth) {
				MyApp.plantStore.saveMonthTotals(lFacility, lYear, lJavaMonth);
			}
		}
		else {
			if (MyApp.debuggable) {
				Log.e("SunWatcher", "SolarLogServiceProcessor.doDownloadMonth: invalid date! lYear="
						+ lYear + ", lJavaMonth=" + lJavaMonth);
			}
		}

	}

	/**
	 * Hier wird ein Intent mit beliebigem Datum verarbeitet.
	 * Lädt die Messwertliste und, falls aktiviert, die Jahreswerte zum
	 * angegebenen Jahr (ohne Angabe: aktuelles Jahr) herunter und speichert sie.
	 * 
	 * @param intent Enthält Datum-Angaben.
	 */
	@Override
	protected void doDownloadYear(Intent intent) {
		long lFacilityId = intent.getLongExtra("KEY_FACILITY_ID", -1L);

		// etwas defensive Parametercheckerei...
		
		if (lFacilityId < 0) {				// <- Hä? DAS kann nicht sein...
			if (MyApp.debuggable) {
				Log.e("SunWatcher", "SolarLogServiceProcessor.doDownloadYear: invalid lFacilityId '"
						+ lFacilityId + "'");
			}
			return;
		}

		AppSettings lFacility = MyApp.plantStore.getPlant(lFacilityId);
		if (lFacility == null) {
			if (MyApp.debuggable) {
				Log.e("SunWatcher", "SolarLogServiceProcessor.doDownloadYear: lFacility == null!!");
			}
			return;
		}

		if (lFacility.inverterCount < 1) {
			if (MyApp.debuggable) {
				Log.e("SunWatcher", "SolarLogServiceProcessor.doDownloadYear: invalid lFacility.mAnzahlWR '"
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
		lValuesForList = DownloadHelper.downloadSolarLogMeasurements(lFacility);
		// The measurement list is always refreshed, whatever the year.
		MyApp.plantStore.saveValues(lFacility, lValuesForList);
		ValueSeries[] lValuesForSeries;
		// Without isSolarlogDaysHist only the measurement list is refreshed, and lDownloadJahr
		// goes unused.
		if (lFacility.isSolarlogDaysHist()) {
			lValuesForSeries = DownloadHelper.downloadSolarLogValueSeries(lFacility, lDownloadJahr);
			MyApp.plantStore.savePlantProduction(lFacility, lValuesForSeries);
		}
	}
	
}
