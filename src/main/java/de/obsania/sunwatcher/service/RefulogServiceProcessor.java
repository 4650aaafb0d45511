/*
 * Fetches year, month and day data for a plant through DownloadHelper's Refulog calls and stores
 * the results with MyApp.plantStore. Each job checks the facility id, loads the plant settings,
 * validates its date extras and returns early with a debug log on any failure. Unlike the PvLog
 * processor, the year job needs an explicit year and stores only measurements. The month job
 * downloads any requested month, saving month totals only for the current one.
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

@SuppressWarnings("WeakerAccess")
public class RefulogServiceProcessor extends ServiceProcessor {

    //==========================================================
    public RefulogServiceProcessor() {
    }

    //==========================================================
    @Override
    protected void doDownloadYear(Intent intent) {
        // -1 marks a missing extra, so an absent id is rejected.
        long lFacilityId = intent.getLongExtra("KEY_FACILITY_ID", -1);
        if (lFacilityId < 0) {
            if (MyApp.debuggable) {
                Log.e("SunWatcher", "RefulogServiceProcessor.doDownloadYear: invalid lFacilityId '" + lFacilityId + "'");
            }
            return;
        }

        // Null means the id is not stored; the job then ends before any download.
        AppSettings lFacility = MyApp.plantStore.getPlant(lFacilityId);
        if (lFacility == null) {
            if (MyApp.debuggable) {
                Log.e("SunWatcher", "RefulogServiceProcessor.doDownloadYear: lFacility == null!!");
            }
            return;
        }

        int lYear = intent.getIntExtra("KEY_YEAR", -1);
        // A missing year is an error here rather than defaulting to the current year; zero still
        // passes.
        if (lYear < 0) {
            if (MyApp.debuggable) {
                Log.e("SunWatcher", "RefulogServiceProcessor.doDownloadYear: invalid lYear=" + lYear);
            }
            return;
        }

        // Messwerte lesen + speichern
        MeasurementList lMeasurements = DownloadHelper.downloadRefulogMeasurements(lFacility, lYear);
        // The measurements fetched for the requested year are stored as the plant's values.
        MyApp.plantStore.saveValues(lFacility, lMeasurements);
    }

    //==========================================================
    @Override
    protected void doDownloadMonth(Intent intent) {
        long lFacilityId = intent.getLongExtra("KEY_FACILITY_ID", -1);
        if (lFacilityId < 0) {
            if (MyApp.debuggable) {
                Log.e("SunWatcher", "RefulogServiceProcessor.doDownloadMonth: invalid lFacilityId '" + lFacilityId + "'");
            }
            return;
        }

        AppSettings lFacility = MyApp.plantStore.getPlant(lFacilityId);
        if (lFacility == null) {
            if (MyApp.debuggable) {
                Log.e("SunWatcher", "RefulogServiceProcessor.doDownloadMonth: lFacility == null!!");
            }
            return;
        }

        int lYear = intent.getIntExtra("KEY_YEAR", -1);
        // Zero-based month, matching Calendar.MONTH in the comparison below.
        int lJavaMonth = intent.getIntExtra("KEY_JAVA_MONTH", -1);

        if (lYear < 0 || lJavaMonth < 0) {
            if (MyApp.debuggable) {
                Log.e("SunWatcher", "RefulogServiceProcessor.doDownloadMonth: invalid date! lYear=" + lYear + ", lJavaMonth=" + lJavaMonth);
            }
            return;
        }

        // Monatswerte lesen + speichern
        ValueSeries[] lMonthData = DownloadHelper.downloadRefulogMonth(lFacility, lYear, lJavaMonth);
        // Production is stored for every valid month, past or current.
        MyApp.plantStore.savePlantProduction(lFacility, lMonthData);

        GregorianCalendar lGreg = new GregorianCalendar();
        int lCurrentYear = lGreg.get(Calendar.YEAR);
        int lCurrentMonth = lGreg.get(Calendar.MONTH);
        // Totals are saved only when both year and zero-based month match the device clock: month
        // 5 while Calendar.MONTH is 5 in the same year saves totals, month 4 does not.
        if (lCurrentYear == lYear && lCurrentMonth == lJavaMonth) {
            MyApp.plantStore.saveMonthTotals(lFacility, lYear, lJavaMonth);
        }
    }

    //==========================================================
    @Override
    protected void doDownloadDay(Intent intent) {
        long lFacilityId = intent.getLongExtra("KEY_FACILITY_ID", -1);
        if (lFacilityId < 0) {
            if (MyApp.debuggable) {
                Log.e("SunWatcher", "RefulogServiceProcessor.doDownloadDay: invalid lFacilityId '" + lFacilityId + "'");
            }
            return;
        }

        AppSettings lFacility = MyApp.plantStore.getPlant(lFacilityId);
        if (lFacility == null) {
            if (MyApp.debuggable) {
                Log.e("SunWatcher", "RefulogServiceProcessor.doDownloadDay: lFacility == null!!");
            }
            return;
        }

        int lYear = intent.getIntExtra("KEY_YEAR", -1);
        int lJavaMonth = intent.getIntExtra("KEY_JAVA_MONTH", -1);
        int lDay = intent.getIntExtra("KEY_DAY", -1);

        // Only negative values are rejected; any missing extra reads as -1 and fails here.
        if (lYear < 0 || lJavaMonth < 0 || lDay < 0) {
            if (MyApp.debuggable) {
                Log.e("SunWatcher", "RefulogServiceProcessor.doDownloadDay: invalid date! lYear=" + lYear + ", lJavaMonth=" + lJavaMonth + ", lDay=" + lDay);
            }
            return;
        }

        // Tageswerte laden + speichern
        Series[] lDaySeries = DownloadHelper.downloadRefulogDay(lFacility, lYear, lJavaMonth, lDay);
        // The day series are saved as profiles under the requested date.
        MyApp.plantStore.saveProfiles(lFacility, lYear, lJavaMonth, lDay, lDaySeries);
    }
}
