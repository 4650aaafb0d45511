/*
 * Builds start intents for one service class and sends them with Context.startService. Every load
 * request uses the action ACTION_SERVICE_PROCESSOR with an integer KEY_INTENT_ACTION code that
 * picks the job. Each also carries the facility's logger type and id and, depending on the job,
 * year, month and day extras. Plain data requests use codes 101 to 103 and refresh and update
 * requests use 110 to 116, while cancelService sends a separate ACTION_CANCEL_SERVICE intent.
 * Refresh and update requests also set the shared download-cancelable setting to false before
 * starting the service.
 */
package de.obsania.sunwatcher.util;

import android.content.Context;
import android.content.Intent;

import de.obsania.sunwatcher.MyApp;
import de.obsania.sunwatcher.model.AppSettings;

/**
 * ServiceLauncher class
 *
 * starts the given service class with intents describing
 * which data of a facility should be loaded or refreshed
 *
 */
public class ServiceLauncher {

    private final Context context;
    /**
     * Each intent built here names this class explicitly as its target.
     */
    private final Class<?> serviceClass;

    public ServiceLauncher(Context pContext, Class<?> pServiceClass) {
        context = pContext;
        serviceClass = pServiceClass;
    }

    public void release() {
    }

    /**
     * Sends a cancel request with no extras and leaves the download-cancelable setting as it is.
     */
    public void cancelService() {
        Intent lInt = new Intent(context, serviceClass);
        lInt.setAction("ACTION_CANCEL_SERVICE");
        context.startService(lInt);
    }

    /**
     * Data requests are skipped silently for a null facility or a inverterCount below 1. They leave
     * the cancelable flag untouched.
     */
    public void requestYearData(AppSettings pFacility, int pYear) {
        if (pFacility != null && pFacility.inverterCount >= 1) {
            Intent lInt = new Intent(context, serviceClass);
            lInt.setAction("ACTION_SERVICE_PROCESSOR");
            // Code 101 asks for one year; 102 adds KEY_JAVA_MONTH and 103 adds KEY_DAY to the same
            // extras.
            lInt.putExtra("KEY_INTENT_ACTION", 101);
            lInt.putExtra("KEY_LOGGER_TYPE", pFacility.loggerType);
            lInt.putExtra("KEY_FACILITY_ID", pFacility.id);
            lInt.putExtra("KEY_YEAR", pYear);
            context.startService(lInt);
        }
    }

    public void requestMonthData(AppSettings pFacility, int pYear, int pMonth) {
        if (pFacility != null && pFacility.inverterCount >= 1) {
            Intent lInt = new Intent(context, serviceClass);
            lInt.setAction("ACTION_SERVICE_PROCESSOR");
            lInt.putExtra("KEY_INTENT_ACTION", 102);
            lInt.putExtra("KEY_LOGGER_TYPE", pFacility.loggerType);
            lInt.putExtra("KEY_FACILITY_ID", pFacility.id);
            lInt.putExtra("KEY_YEAR", pYear);
            // pMonth is passed through unchanged under KEY_JAVA_MONTH, with no conversion here.
            lInt.putExtra("KEY_JAVA_MONTH", pMonth);
            context.startService(lInt);
        }
    }

    /**
     * Year, month and day travel as separate int extras with no range check, so the service
     * receives whatever values were given.
     */
    public void requestDayData(AppSettings pFacility, int pYear, int pMonth, int pDay) {
        if (pFacility != null && pFacility.inverterCount >= 1) {
            Intent lInt = new Intent(context, serviceClass);
            lInt.setAction("ACTION_SERVICE_PROCESSOR");
            lInt.putExtra("KEY_INTENT_ACTION", 103);
            lInt.putExtra("KEY_LOGGER_TYPE", pFacility.loggerType);
            lInt.putExtra("KEY_FACILITY_ID", pFacility.id);
            lInt.putExtra("KEY_YEAR", pYear);
            lInt.putExtra("KEY_JAVA_MONTH", pMonth);
            lInt.putExtra("KEY_DAY", pDay);
            context.startService(lInt);
        }
    }

    /**
     * Refresh and update requests need a non-null pFacility and skip the inverterCount check. Each one
     * marks downloads as not cancelable before it starts the service.
     */
    public void requestFullRefresh(AppSettings pFacility) {
        // A null pFacility throws NullPointerException when the first extra is read, before the
        // setting is changed or the service is started.
        Intent lInt = new Intent(context, serviceClass);
        lInt.setAction("ACTION_SERVICE_PROCESSOR");
        lInt.putExtra("KEY_INTENT_ACTION", 110);
        lInt.putExtra("KEY_LOGGER_TYPE", pFacility.loggerType);
        lInt.putExtra("KEY_FACILITY_ID", pFacility.id);
        // The flag is written before startService, so it is already false when the request is
        // sent.
        MyApp.settings.setDownloadCancelable(false);
        context.startService(lInt);
    }

    public void requestYearRefresh(AppSettings pFacility, int pYear) {
        Intent lInt = new Intent(context, serviceClass);
        lInt.setAction("ACTION_SERVICE_PROCESSOR");
        // Code 111 reloads one year and carries KEY_YEAR like requestYearData, but without its
        // inverterCount check.
        lInt.putExtra("KEY_INTENT_ACTION", 111);
        lInt.putExtra("KEY_LOGGER_TYPE", pFacility.loggerType);
        lInt.putExtra("KEY_FACILITY_ID", pFacility.id);
        lInt.putExtra("KEY_YEAR", pYear);
        MyApp.settings.setDownloadCancelable(false);
        context.startService(lInt);
    }

    public void requestMonthRefresh(AppSettings pFacility, int pYear, int pMonth) {
        Intent lInt = new Intent(context, serviceClass);
        lInt.setAction("ACTION_SERVICE_PROCESSOR");
        // Remaining codes: 110 full refresh, 111 year refresh, 112 month refresh, 113 day refresh, 114 update, 115 day update, 116
        // full update.
        lInt.putExtra("KEY_INTENT_ACTION", 112);
        lInt.putExtra("KEY_LOGGER_TYPE", pFacility.loggerType);
        lInt.putExtra("KEY_FACILITY_ID", pFacility.id);
        lInt.putExtra("KEY_YEAR", pYear);
        lInt.putExtra("KEY_JAVA_MONTH", pMonth);
        MyApp.settings.setDownloadCancelable(false);
        context.startService(lInt);
    }

    public void requestDayRefresh(AppSettings pFacility, int pYear, int pMonth, int pDay) {
        Intent lInt = new Intent(context, serviceClass);
        lInt.setAction("ACTION_SERVICE_PROCESSOR");
        // Day refresh (113) and day update (115) send identical extras and differ only in the
        // action code.
        lInt.putExtra("KEY_INTENT_ACTION", 113);
        lInt.putExtra("KEY_LOGGER_TYPE", pFacility.loggerType);
        lInt.putExtra("KEY_FACILITY_ID", pFacility.id);
        lInt.putExtra("KEY_YEAR", pYear);
        lInt.putExtra("KEY_JAVA_MONTH", pMonth);
        lInt.putExtra("KEY_DAY", pDay);
        MyApp.settings.setDownloadCancelable(false);
        context.startService(lInt);
    }

    public void requestUpdate(AppSettings pFacility) {
        Intent lInt = new Intent(context, serviceClass);
        lInt.setAction("ACTION_SERVICE_PROCESSOR");
        // Code 114 carries only the facility extras, like the full refresh and full update
        // requests.
        lInt.putExtra("KEY_INTENT_ACTION", 114);
        lInt.putExtra("KEY_LOGGER_TYPE", pFacility.loggerType);
        lInt.putExtra("KEY_FACILITY_ID", pFacility.id);
        MyApp.settings.setDownloadCancelable(false);
        context.startService(lInt);
    }

    public void requestDayUpdate(AppSettings pFacility, int pYear, int pMonth, int pDay) {
        Intent lInt = new Intent(context, serviceClass);
        lInt.setAction("ACTION_SERVICE_PROCESSOR");
        lInt.putExtra("KEY_INTENT_ACTION", 115);
        lInt.putExtra("KEY_LOGGER_TYPE", pFacility.loggerType);
        lInt.putExtra("KEY_FACILITY_ID", pFacility.id);
        lInt.putExtra("KEY_YEAR", pYear);
        lInt.putExtra("KEY_JAVA_MONTH", pMonth);
        lInt.putExtra("KEY_DAY", pDay);
        MyApp.settings.setDownloadCancelable(false);
        context.startService(lInt);
    }

    public void requestFullUpdate(AppSettings pFacility) {
        Intent lInt = new Intent(context, serviceClass);
        lInt.setAction("ACTION_SERVICE_PROCESSOR");
        // Differs from requestUpdate only in its action code.
        lInt.putExtra("KEY_INTENT_ACTION", 116);
        lInt.putExtra("KEY_LOGGER_TYPE", pFacility.loggerType);
        lInt.putExtra("KEY_FACILITY_ID", pFacility.id);
        MyApp.settings.setDownloadCancelable(false);
        context.startService(lInt);
    }
}
