package de.obsania.sunwatcher.service;

import android.content.Intent;
import android.util.Log;

import de.obsania.sunwatcher.MyApp;
import de.obsania.sunwatcher.model.AppSettings;
import de.obsania.sunwatcher.model.Series;
import de.obsania.sunwatcher.util.DownloadHelper;

/**
 * Verarbeitet Download-Intents für Tages- und Monatswerte
 * von SolarViewWin-Anlagen.
 *
 */
public class SolarViewWinServiceProcessor extends ServiceProcessor {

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
				Log.e("SunWatcher", "SolarViewWinServiceProcessor.doDownloadDay: invalid lFacilityId '"
						+ lFacilityId + "'");
			}
			return;
		}

		AppSettings lFacility = MyApp.plantStore.getPlant(lFacilityId);
		if (lFacility == null) {
			if (MyApp.debuggable) {
				Log.e("SunWatcher", "SolarViewWinServiceProcessor.doDownloadDay: lFacility == null!!");
			}
			return;
		}

		int lAnzahlWRs = lFacility.inverterCount;
		// At least one mAnzahlWR entry is required before a day download is attempted.
		if (lFacility.inverterCount < 1) {
			if (MyApp.debuggable) {
				Log.e("SunWatcher", "SolarViewWinServiceProcessor.doDownloadDay: invalid lFacility.mAnzahlWR '"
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
			serien = DownloadHelper.downloadSolarViewWinDay(lFacility, lYear, lJavaMonth, lDay);
			// The same series array is stored first and then used to update the day values.
			MyApp.plantStore.saveProfiles(lFacility, lYear, lJavaMonth, lDay, serien);
			MyApp.plantStore.saveDailyProfiles(lFacility, lYear, lJavaMonth, lDay, serien);
		}
		else {
			if (MyApp.debuggable) {
				Log.e("SunWatcher", "SolarViewWinServiceProcessor.doDownloadDay: invalid date! lYear="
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
				Log.e("SunWatcher", "SolarViewWinServiceProcessor.doDownloadMonth: invalid lFacilityId '"
						+ lFacilityId + "'");
			}
			return;
		}

		AppSettings lFacility = MyApp.plantStore.getPlant(lFacilityId);
		if (lFacility == null) {
			if (MyApp.debuggable) {
				Log.e("SunWatcher", "SolarViewWinServiceProcessor.doDownloadMonth: lFacility == null!!");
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
				Log.e("SunWatcher", "SolarViewWinServiceProcessor.doDownloadMonth: invalid date! lYear="
						+ lYear + ", lJavaMonth=" + lJavaMonth);
			}
		}
	}

	/**
	 * Jahreswerte werden hier nicht heruntergeladen.
	 * 
	 * @param intent Enthält Datum-Angaben.
	 */
	@Override
	protected void doDownloadYear(Intent intent) {
	}
	
}
