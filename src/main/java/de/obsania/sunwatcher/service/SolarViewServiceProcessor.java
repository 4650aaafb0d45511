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
 * von SolarView-Anlagen.
 *
 */
public class SolarViewServiceProcessor extends ServiceProcessor {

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
				Log.e("SunWatcher", "SolarViewServiceProcessor.doDownloadDay: invalid lFacilityId '"
						+ lFacilityId + "'");
			}
			return;
		}

		AppSettings lFacility = MyApp.plantStore.getPlant(lFacilityId);
		if (lFacility == null) {
			if (MyApp.debuggable) {
				Log.e("SunWatcher", "SolarViewServiceProcessor.doDownloadDay: lFacility == null!!");
			}
			return;
		}

		int lAnzahlWRs = lFacility.inverterCount;
		if (lFacility.inverterCount < 1) {
			if (MyApp.debuggable) {
				Log.e("SunWatcher", "SolarViewServiceProcessor.doDownloadDay: invalid lFacility.mAnzahlWR '"
						+ lAnzahlWRs + "'");
			}
			return;
		}
		
		int lYear = intent.getIntExtra("KEY_YEAR", -1);
		int lJavaMonth = intent.getIntExtra("KEY_JAVA_MONTH", -1);
		int lDay = intent.getIntExtra("KEY_DAY", -1);

		Series[] serien;

		// Only negative values are rejected. The month is zero-based, so January is 0.
		if (lYear >= 0 && lJavaMonth >= 0 && lDay >= 0) {
			serien = DownloadHelper.downloadSolarViewDay(lFacility, lYear, lJavaMonth, lDay);
			// The same series array is stored first and then used to update the day values.
			MyApp.plantStore.saveProfiles(lFacility, lYear, lJavaMonth, lDay, serien);
			MyApp.plantStore.saveDailyProfiles(lFacility, lYear, lJavaMonth, lDay, serien);
		}
		else {
			if (MyApp.debuggable) {
				Log.e("SunWatcher", "SolarViewServiceProcessor.doDownloadDay: invalid date! lYear="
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
				Log.e("SunWatcher", "SolarViewServiceProcessor.doDownloadMonth: invalid lFacilityId '"
						+ lFacilityId + "'");
			}
			return;
		}

		AppSettings lFacility = MyApp.plantStore.getPlant(lFacilityId);
		if (lFacility == null) {
			if (MyApp.debuggable) {
				Log.e("SunWatcher", "SolarViewServiceProcessor.doDownloadMonth: lFacility == null!!");
			}
			return;
		}

		int lYear = intent.getIntExtra("KEY_YEAR", -1);
		int lJavaMonth = intent.getIntExtra("KEY_JAVA_MONTH", -1);

		if (lYear >= 0  &&  lJavaMonth >= 0) {
			// This runs for any non-negative year and month, not only for the current month.
			MyApp.plantStore.saveMonthTotals(lFacility, lYear, lJavaMonth);
		}
		else {
			if (MyApp.debuggable) {
				Log.e("SunWatcher", "SolarViewServiceProcessor.doDownloadMonth: invalid date! lYear="
						+ lYear + ", lJavaMonth=" + lJavaMonth);
			}
		}
	}

	/**
	 * Hier wird ein Intent mit beliebigem Datum verarbeitet.
	 * Lädt die Jahreswerte vom aktuellen Jahr rückwärts bis 2006 herunter,
	 * bis für ein Jahr keine Daten mehr geliefert werden.
	 * 
	 * @param intent Enthält Datum-Angaben.
	 */
	@Override
	protected void doDownloadYear(Intent intent) {
		long lFacilityId = intent.getLongExtra("KEY_FACILITY_ID", -1L);

		// etwas defensive Parametercheckerei...
		
		if (lFacilityId < 0) {				// <- Hä? DAS kann nicht sein...
			if (MyApp.debuggable) {
				Log.e("SunWatcher", "SolarViewServiceProcessor.doDownloadYear: invalid lFacilityId '"
						+ lFacilityId + "'");
			}
			return;
		}

		AppSettings lFacility = MyApp.plantStore.getPlant(lFacilityId);
		if (lFacility == null) {
			if (MyApp.debuggable) {
				Log.e("SunWatcher", "SolarViewServiceProcessor.doDownloadYear: lFacility == null!!");
			}
			return;
		}

		// The year download also requires at least one mAnzahlWR entry, although the loop below
		// never uses the count.
		if (lFacility.inverterCount < 1) {
			if (MyApp.debuggable) {
				Log.e("SunWatcher", "SolarViewServiceProcessor.doDownloadYear: invalid lFacility.mAnzahlWR '"
						+ lFacility.inverterCount + "'");
			}
			return;
		}
		
		// Jahre rückwärts laden
		GregorianCalendar lCalendar = new GregorianCalendar();
		int lAktJahr = lCalendar.get(Calendar.YEAR);
		MeasurementList lValuesForList;
		// The loop runs from the current year down to 2006 inclusive, so there are at most
		// (current year - 2005) downloads. KEY_YEAR is not read.
		for (int lYear = lAktJahr; lYear >= 2006; lYear--) {
			lValuesForList = DownloadHelper.downloadSolarViewMeasurements(lFacility, lYear);
			// keine Daten mehr für dieses Jahr: fertig
			if (lValuesForList == null) {
				// Once one year comes back null, no earlier year is tried, even if it holds data.
				break;
			}
			// Each year is saved right after its download, so years fetched before the loop stops
			// stay stored.
			MyApp.plantStore.saveValues(lFacility, lValuesForList);
		}
	}
	
}
