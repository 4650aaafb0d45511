/*
 * Downloads production data for a PvLog plant and stores it through MyApp.plantStore, with one job
 * each for year, month and day. Each job reads the plant id from the intent, loads the plant
 * settings, checks its date extras, then calls a DownloadHelper fetch followed by a plantStore
 * save. The year job also refreshes the plant's measurement values and falls back to the current
 * year, while the month job runs only for the device's current month.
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

import java.util.Calendar;
import java.util.GregorianCalendar;

@SuppressWarnings({"WeakerAccess", "SpellCheckingInspection"})
public class PvLogServiceProcessor extends ServiceProcessor {

    //==========================================================
    public PvLogServiceProcessor() {
    }

    //==========================================================
    @Override
    protected void doDownloadYear(Intent intent) {
        // A missing id reads as -1 and is rejected; id 0 passes and is left to getPlant.
        long lFacilityId = intent.getLongExtra("KEY_FACILITY_ID", -1);
        if (lFacilityId < 0) {
            if (MyApp.debuggable) {
                Log.e("SunWatcher", "PvLogServiceProcessor.doDownloadYear: invalid lFacilityId '" + lFacilityId + "'");
            }
            return;
        }

        // Null when no stored plant has this id; the job then ends without downloading.
        AppSettings lFacility = MyApp.plantStore.getPlant(lFacilityId);
        if (lFacility == null) {
            if (MyApp.debuggable) {
                Log.e("SunWatcher", "PvLogServiceProcessor.doDownloadYear: lFacility == null!!");
            }
            return;
        }

        // Uses the device clock and default time zone to decide the current year.
        GregorianCalendar lGreg = new GregorianCalendar();
        int lCurrentYear = lGreg.get(Calendar.YEAR);
        int lYear = intent.getIntExtra("KEY_YEAR", -1);
        // Unlike the month and day jobs, a missing or zero year is not an error: -1 is replaced by
        // the YEAR the device clock reports.
        if (lYear <= 0) {
            lYear = lCurrentYear; // if not set, do the current year
        }

        // Messwerte lesen + speichern
        MeasurementList lMeasurements = DownloadHelper.downloadPvLogMeasurements(lFacility);
        // Measurements are saved before the year fetch starts, so they stay stored even if that
        // fetch throws.
        MyApp.plantStore.saveValues(lFacility, lMeasurements);
        // Jahreswerte lesen + speichern
        ValueSeries[] lYearData = DownloadHelper.downloadPvLogYear(lFacility, lYear);
        // The year's values go through the same savePlantProduction call the month job uses.
        MyApp.plantStore.savePlantProduction(lFacility, lYearData);
    }

    //==========================================================
    @Override
    protected void doDownloadMonth(Intent intent) {
        long lFacilityId = intent.getLongExtra("KEY_FACILITY_ID", -1);
        if (lFacilityId < 0) {
            if (MyApp.debuggable) {
                Log.e("SunWatcher", "PvLogServiceProcessor.doDownloadMonth: invalid lFacilityId '" + lFacilityId + "'");
            }
            return;
        }

        AppSettings lFacility = MyApp.plantStore.getPlant(lFacilityId);
        if (lFacility == null) {
            if (MyApp.debuggable) {
                Log.e("SunWatcher", "PvLogServiceProcessor.doDownloadMonth: lFacility == null!!");
            }
            return;
        }

        // Monatswerte lesen + speichern
        int lYear = intent.getIntExtra("KEY_YEAR", -1);
        // Compared with Calendar.MONTH below, so the month is zero-based: 0 is January, 11 is
        // December.
        int lJavaMonth = intent.getIntExtra("KEY_JAVA_MONTH", -1);

        // Only negative values are rejected; year 0 passes this check.
        if (lYear < 0 || lJavaMonth < 0) {
            if (MyApp.debuggable) {
                Log.e("SunWatcher", "PvLogServiceProcessor.doDownloadMonth: invalid date! lYear=" + lYear + ", lJavaMonth=" + lJavaMonth);
            }
            return;
        }

        GregorianCalendar lGreg = new GregorianCalendar();
        int lCurrentYear = lGreg.get(Calendar.YEAR);
        int lCurrentMonth = lGreg.get(Calendar.MONTH);
        // Any other month ends the job silently: a request for month 2 while Calendar.MONTH is 3
        // downloads nothing. This also filters out-of-range values such as month 12.
        if (lCurrentYear != lYear || lCurrentMonth != lJavaMonth) {
            return; // nur für den aktuellen Monat ausführen
        }

        ValueSeries[] lMonthData = DownloadHelper.downloadPvLogMonth(lFacility, lYear, lJavaMonth);

        // Month totals are written after the month's production, using the same year and
        // zero-based month.
        MyApp.plantStore.savePlantProduction(lFacility, lMonthData);
        MyApp.plantStore.saveMonthTotals(lFacility, lYear, lJavaMonth);
    }

    //==========================================================
    @Override
    protected void doDownloadDay(Intent intent) {
        long lFacilityId = intent.getLongExtra("KEY_FACILITY_ID", -1);
        if (lFacilityId < 0) {
            if (MyApp.debuggable) {
                Log.e("SunWatcher", "PvLogServiceProcessor.doDownloadDay: invalid lFacilityId '" + lFacilityId + "'");
            }
            return;
        }

        AppSettings lFacility = MyApp.plantStore.getPlant(lFacilityId);
        if (lFacility == null) {
            if (MyApp.debuggable) {
                Log.e("SunWatcher", "PvLogServiceProcessor.doDownloadDay: lFacility == null!!");
            }
            return;
        }

        // Tageswerte lesen + speichern
        int lYear = intent.getIntExtra("KEY_YEAR", -1);
        // Zero-based month as in doDownloadMonth; the day is used as given.
        int lJavaMonth = intent.getIntExtra("KEY_JAVA_MONTH", -1);
        int lDay = intent.getIntExtra("KEY_DAY", -1);

        // Only negative values are rejected; there are no upper bounds and no current-date filter,
        // so any past day can be fetched.
        if (lYear < 0 || lJavaMonth < 0 || lDay < 0) {
            if (MyApp.debuggable) {
                Log.e("SunWatcher", "PvLogServiceProcessor.doDownloadDay: invalid date! lYear=" + lYear + ", lJavaMonth=" + lJavaMonth + ", lDay=" + lDay);
            }
            return;
        }

        Series[] lDaySeries = DownloadHelper.downloadPvLogDay(lFacility, lYear, lJavaMonth, lDay);
        // The day series are stored under exactly the requested year, month and day.
        MyApp.plantStore.saveProfiles(lFacility, lYear, lJavaMonth, lDay, lDaySeries);
    }
}
