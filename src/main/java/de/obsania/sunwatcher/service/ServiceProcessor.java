/*
 * Dispatches one job intent to a download or storage-conversion step by its KEY_INTENT_ACTION
 * code, and implements the conversion steps shared by every logger. The year, month and day
 * downloads are abstract and supplied per logger; the year and month jobs are wrapped in LogUtil
 * calls that record the facility id and elapsed time. Each conversion step reads KEY_FACILITY_ID,
 * loads the plant from MyApp.plantStore, checks any date extras and returns early with a debug log
 * before any store write. Nothing here enforces an order between the conversion steps.
 */
package de.obsania.sunwatcher.service;

import android.content.Intent;
import android.util.Log;

import de.obsania.sunwatcher.MyApp;
import de.obsania.sunwatcher.model.AppSettings;
import de.obsania.sunwatcher.util.LogUtil;

@SuppressWarnings("WeakerAccess")
public abstract class ServiceProcessor {
    //==========================================================
    public ServiceProcessor() {
    }

    //==========================================================
    public void processIntent(Intent intent) {
        // 101, 102 and 103 are the year, month and day downloads; 110 to 116 are conversion and
        // cleanup steps. A missing extra reads as -1 and ends in the unknown-action log.
        final int lIntentAction = intent.getIntExtra("KEY_INTENT_ACTION", -1);
        if (lIntentAction == 101) {
            long lFacilityId = intent.getLongExtra("KEY_FACILITY_ID", -1);
            // The id is logged before the subclass validates it, so -1 can appear in the log for a
            // malformed intent.
            LogUtil.logServiceProcessor(lFacilityId, "doDownloadYear");
            long lTimeStamp = System.currentTimeMillis();
            doDownloadYear(intent);
            // The start time is reused to hold the duration: a start of 1000 ms and an end of 1450
            // ms logs 450.
            lTimeStamp = System.currentTimeMillis() - lTimeStamp;
            LogUtil.logServiceValue(lFacilityId, lTimeStamp, "doDownloadYear");
        }
        else if (lIntentAction == 102) {
            long lFacilityId = intent.getLongExtra("KEY_FACILITY_ID", -1);
            LogUtil.logServiceProcessor(lFacilityId, "doDownloadMonth");
            long lTimeStamp = System.currentTimeMillis();
            doDownloadMonth(intent);
            lTimeStamp = System.currentTimeMillis() - lTimeStamp;
            LogUtil.logServiceValue(lFacilityId, lTimeStamp, "doDownloadMonth");
        }
        else if (lIntentAction == 103) {
            // Day downloads are neither timed nor logged through LogUtil, unlike year and month.
            doDownloadDay(intent);
        }
        else if (lIntentAction == 110) {
            // The conversion codes call the non-abstract steps below, which subclasses may
            // override.
            convertPrepare(intent);
        }
        else if (lIntentAction == 111) {
            convertMonthBlob(intent);
        }
        else if (lIntentAction == 112) {
            convertDayBlob(intent);
        }
        else if (lIntentAction == 113) {
            convertPosBlob(intent);
        }
        else if (lIntentAction == 114) {
            convertFinished(intent);
        }
        else if (lIntentAction == 115) {
            deletePosData(intent);
        }
        else if (lIntentAction == 116) {
            deleteRest(intent);
        }
        else if (MyApp.debuggable) {
            Log.e("SunWatcher", "ServiceProcessor.processIntent: unknown IntentAction '" + lIntentAction + "'");
        }
    }

    //==========================================================
    protected void convertPrepare(Intent intent) {
        // Same check as every step: a missing id reads as -1 and is rejected.
        long lFacilityId = intent.getLongExtra("KEY_FACILITY_ID", -1);
        if (lFacilityId < 0) {
            if (MyApp.debuggable) {
                Log.e("SunWatcher", "Processor.doConvertPrepare: invalid lFacilityId '" + lFacilityId + "'");
            }
            return;
        }

        AppSettings lFacility = MyApp.plantStore.getPlant(lFacilityId);
        if (lFacility == null) {
            if (MyApp.debuggable) {
                Log.e("SunWatcher", "Processor.doConvertPrepare: lFacility == null!!");
            }
            return;
        }

        // Deletes the plant's containers; this step needs no date extras.
        MyApp.plantStore.deleteContainers(lFacility);
    }

    //==========================================================
    protected void convertMonthBlob(Intent intent) {
        long lFacilityId = intent.getLongExtra("KEY_FACILITY_ID", -1);
        if (lFacilityId < 0) {
            if (MyApp.debuggable) {
                Log.e("SunWatcher", "Processor.doConvertMonatsdaten2Blob: invalid lFacilityId '" + lFacilityId + "'");
            }
            return;
        }

        AppSettings lFacility = MyApp.plantStore.getPlant(lFacilityId);
        if (lFacility == null) {
            if (MyApp.debuggable) {
                Log.e("SunWatcher", "Processor.doConvertMonatsdaten2Blob: lFacility == null!!");
            }
            return;
        }

        int lYear = intent.getIntExtra("KEY_YEAR", -1);
        if (lYear < 0) {
            if (MyApp.debuggable) {
                Log.e("SunWatcher", "Processor.doConvertMonatsdaten2Blob: invalid lYear=" + lYear);
            }
            return;
        }

        // Writes the monthly cache for one whole year, so only the year extra is needed.
        MyApp.plantStore.saveMonthlyCache(lFacility, lYear);
    }

    //==========================================================
    protected void convertDayBlob(Intent intent) {
        long lFacilityId = intent.getLongExtra("KEY_FACILITY_ID", -1);
        if (lFacilityId < 0) {
            if (MyApp.debuggable) {
                Log.e("SunWatcher", "Processor.doConvertTagesdaten2Blob: invalid lFacilityId '" + lFacilityId + "'");
            }
            return;
        }

        AppSettings lFacility = MyApp.plantStore.getPlant(lFacilityId);
        if (lFacility == null) {
            if (MyApp.debuggable) {
                Log.e("SunWatcher", "Processor.doConvertTagesdaten2Blob: lFacility == null!!");
            }
            return;
        }

        int lYear = intent.getIntExtra("KEY_YEAR", -1);
        int lJavaMonth = intent.getIntExtra("KEY_JAVA_MONTH", -1);
        // Zero-based month as in the download jobs; only negative values are rejected, with no
        // upper bound.
        if (lYear < 0 || lJavaMonth < 0) {
            if (MyApp.debuggable) {
                Log.e("SunWatcher", "Processor.doConvertTagesdaten2Blob: invalid lYear=" + lYear + " or lJavaMonth=" + lJavaMonth);
            }
            return;
        }

        // Caches one month of the given year.
        MyApp.plantStore.saveMonthCache(lFacility, lYear, lJavaMonth);
    }

    //==========================================================
    protected void convertPosBlob(Intent intent) {
        long lFacilityId = intent.getLongExtra("KEY_FACILITY_ID", -1);
        if (lFacilityId < 0) {
            if (MyApp.debuggable) {
                Log.e("SunWatcher", "Processor.doConvertPosdaten2Blob: invalid lFacilityId '" + lFacilityId + "'");
            }
            return;
        }

        AppSettings lFacility = MyApp.plantStore.getPlant(lFacilityId);
        if (lFacility == null) {
            if (MyApp.debuggable) {
                Log.e("SunWatcher", "Processor.doConvertPosdaten2Blob: lFacility == null!!");
            }
            return;
        }

        int lYear = intent.getIntExtra("KEY_YEAR", -1);
        int lJavaMonth = intent.getIntExtra("KEY_JAVA_MONTH", -1);
        int lDay = intent.getIntExtra("KEY_DAY", -1);

        if (lYear < 0 || lJavaMonth < 0 || lDay < 0) {
            if (MyApp.debuggable) {
                Log.e("SunWatcher", "Processor.doConvertPosdaten2Blob: invalid lYear=" + lYear + " or lJavaMonth=" + lJavaMonth + " or lDay=" + lDay);
            }
            return;
        }

        // Caches a single day, so every day needs its own intent.
        MyApp.plantStore.saveDayCache(lFacility, lYear, lJavaMonth, lDay);
    }

    //==========================================================
    protected void convertFinished(Intent intent) {
        long lFacilityId = intent.getLongExtra("KEY_FACILITY_ID", -1);
        if (lFacilityId < 0) {
            if (MyApp.debuggable) {
                Log.e("SunWatcher", "Processor.doConvertFinished: invalid lFacilityId '" + lFacilityId + "'");
            }
            return;
        }

        AppSettings lFacility = MyApp.plantStore.getPlant(lFacilityId);
        if (lFacility == null) {
            if (MyApp.debuggable) {
                Log.e("SunWatcher", "Processor.doConvertFinished: lFacility == null!!");
            }
            return;
        }
        // A repeat call only logs and returns, so enableBlobStorage runs at most once per plant
        // while blob storage stays enabled.
        if (lFacility.isBlobStorage()) {
            if (MyApp.debuggable) {
                Log.e("SunWatcher", "Processor.doConvertFinished: BLOB-Storage already activ!");
            }
            return;
        }

        MyApp.plantStore.enableBlobStorage(lFacility);
    }

    //==========================================================
    protected void deletePosData(Intent intent) {
        long lFacilityId = intent.getLongExtra("KEY_FACILITY_ID", -1);
        if (lFacilityId < 0) {
            if (MyApp.debuggable) {
                Log.e("SunWatcher", "Processor.doConvertDeletePosdaten: invalid lFacilityId '" + lFacilityId + "'");
            }
            return;
        }

        AppSettings lFacility = MyApp.plantStore.getPlant(lFacilityId);
        if (lFacility == null) {
            if (MyApp.debuggable) {
                Log.e("SunWatcher", "Processor.doConvertDeletePosdaten: lFacility == null!!");
            }
            return;
        }

        int lYear = intent.getIntExtra("KEY_YEAR", -1);
        int lJavaMonth = intent.getIntExtra("KEY_JAVA_MONTH", -1);
        int lDay = intent.getIntExtra("KEY_DAY", -1);

        if (lYear < 0 || lJavaMonth < 0 || lDay < 0) {
            if (MyApp.debuggable) {
                Log.e("SunWatcher", "Processor.doConvertDeletePosdaten: invalid lYear=" + lYear + " or lJavaMonth=" + lJavaMonth + " or lDay=" + lDay);
            }
            return;
        }

        // Deletes hourly data for the one requested day only.
        MyApp.plantStore.deleteHourlyData(lFacility, lYear, lJavaMonth, lDay);
    }

    //==========================================================
    protected void deleteRest(Intent intent) {
        long lFacilityId = intent.getLongExtra("KEY_FACILITY_ID", -1);
        if (lFacilityId < 0) {
            if (MyApp.debuggable) {
                Log.e("SunWatcher", "Processor.doConvertDeleteRest: invalid lFacilityId '" + lFacilityId + "'");
            }
            return;
        }

        AppSettings lFacility = MyApp.plantStore.getPlant(lFacilityId);
        if (lFacility == null) {
            if (MyApp.debuggable) {
                Log.e("SunWatcher", "Processor.doConvertDeleteRest: lFacility == null!!");
            }
            return;
        }

        // Needs only the facility id and clears the plant's backend cache as a whole.
        MyApp.plantStore.clearBackendCache(lFacility);
    }

    //==========================================================
    // A B S T R A C T   M E T H O D S
    //==========================================================
    protected abstract void doDownloadYear(Intent intent);

    /**
     * Like doDownloadYear, receives the whole intent and must read and check its own extras;
     * processIntent times and logs it under code 102.
     */
    protected abstract void doDownloadMonth(Intent intent);

    /**
     * Called for code 103 without timing; the implementations shown also read KEY_DAY.
     */
    protected abstract void doDownloadDay(Intent intent);

}
