/*
 * Runs queued background jobs for solar loggers on the IntentService worker thread, routing each
 * intent to a processor chosen by the intent's logger type. onStartCommand, which runs as each
 * intent is delivered, can raise a cancel flag that onHandleIntent checks before doing any work,
 * so intents still waiting in the queue are dropped. Processors are created lazily in getProcessor
 * and cached in a map keyed by logger type, which exists from onCreate until onDestroy. Any
 * exception thrown while processing is caught here and logged only in debuggable builds.
 */
package de.obsania.sunwatcher.service;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import de.obsania.sunwatcher.MyApp;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("WeakerAccess")
public abstract class ProcessorService extends IntentService {
    /**
     * Set when a cancel action arrives and never cleared by this instance; only onCreate resets
     * it, when the service is created again.
     */
    private boolean cancelled;
    /**
     * One processor per logger type; null before onCreate and after onDestroy.
     */
    private Map<Integer, ServiceProcessor> processors;

    //==========================================================
    public ProcessorService(String name) {
        super(name);
    }

    //==========================================================
    @Override
    public void onCreate() {
        // Each new service instance starts uncancelled and with an empty processor cache.
        cancelled = false;
        processors = new HashMap<>();
        super.onCreate();
    }

    //==========================================================
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping the cache means the next service instance builds fresh processors.
        processors.clear();
        processors = null;
    }

    //==========================================================
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // onStartCommand runs before the intent is handed to the worker queue, so a cancel request
        // also stops intents that were queued earlier but not yet handled; the job already running
        // continues unless it polls isCancelled.
        if (intent != null && intent.getAction() != null) {
            if (intent.getAction().equals("ACTION_CANCEL_SERVICE")) {
                cancelled = true;
            }
        }
        // The cancel intent itself is still queued, but the cancelled check in onHandleIntent ends
        // it at once.
        return super.onStartCommand(intent, flags, startId);
    }

    //==========================================================
    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            // Once cancelled, every later intent is ignored, processor jobs included.
            if (cancelled || intent == null || intent.getAction() == null)
                return;

            String lAction = intent.getAction();
            if (lAction.equals("ACTION_SERVICE_PROCESSOR")) {
                // Null for a missing, non-positive or unmapped logger type.
                ServiceProcessor lProcessor = getProcessor(intent);
                if (lProcessor == null) {
                    if (MyApp.debuggable) {
                        Log.e("SunWatcher", "ProcessorService.onHandleIntent: Processor is NULL!");
                    }
                    return;
                }

                lProcessor.processIntent(intent);
            }
            else if (lAction.equals("ACTION_CANCEL_SERVICE")) {
                // do nothing - this option is tested before this IntentService is called !!!
            }
            else if (MyApp.debuggable) {
                Log.e("SunWatcher", "ProcessorService.onHandleIntent: unknown Action '" + lAction + "'");
            }
        }
        catch (Exception e) {
            if (MyApp.debuggable) {
                Log.e("SunWatcher", "ProcessorService.onHandleIntent: " + e.getMessage(), e);
            }
        }
    }

    //==========================================================
    protected boolean isCancelled() {
        return cancelled;
    }

    //==========================================================
    private ServiceProcessor getProcessor(Intent intent) {
        if (intent == null)
            return null;

        // A missing extra reads as -1, so absence and any value below 1 are rejected alike.
        int lLoggerType = intent.getIntExtra("KEY_LOGGER_TYPE", -1);
        if (lLoggerType < 1) {
            if (MyApp.debuggable) {
                Log.e("SunWatcher", "ProcessorService.getProcessor: Unknown LoggerType '" + lLoggerType + "'");
            }
            return null;
        }

        // A cached processor serves every later intent of its type for the service's lifetime, so
        // any state it keeps carries over between jobs.
        ServiceProcessor lProcessor = processors.get(lLoggerType);
        if (lProcessor != null)
            return lProcessor;

        // gibt's noch nicht, dann neu anlegen und in processors speichern
        if (lLoggerType == 1)
            lProcessor = new SunWatchServiceProcessor();
        else if (lLoggerType == 2)
            lProcessor = new SolarLogServiceProcessor();
        else if (lLoggerType == 3)
            lProcessor = new SolarViewServiceProcessor();
        else if (lLoggerType == 8)
            lProcessor = new SolarViewWinServiceProcessor();
        else if (lLoggerType == 6)
            lProcessor = new SlCompatibleServiceProcessor();
        else if (lLoggerType == 4)
            lProcessor = new SunnyExplorerServiceProcessor();
        else if (lLoggerType == 7)
            lProcessor = new SunnyWebboxBtServiceProcessor();
        else if (lLoggerType == 5)
            lProcessor = new SunnyBeamServiceProcessor();
        else if (lLoggerType == 9)
            lProcessor = new WebboxServiceProcessor();
        else if (lLoggerType == 10)
            lProcessor = new PowerDogServiceProcessor();
        else if (lLoggerType == 11)
            lProcessor = new SolarLogServiceProcessor(); // gleicher Processor wie für LoggerType 2
        else if (lLoggerType == 12)
            lProcessor = new PvLogServiceProcessor();
        else if (lLoggerType == 13)
            lProcessor = new PVOutputServiceProcessor();
        else if (lLoggerType == 14)
            lProcessor = new SuntrolServiceProcessor();
        else if (lLoggerType == 15)
            lProcessor = new RefulogServiceProcessor();

        // Only successful lookups are cached; an unmapped type such as 16 yields null on every
        // request and is logged each time. Types 2 and 11 use the same processor class but sit
        // under separate keys, so each gets its own instance.
        if (lProcessor != null) {
            processors.put(lLoggerType, lProcessor);
        }
        if (lProcessor == null && MyApp.debuggable) {
            Log.e("SunWatcher", "ProcessorService.getProcessor: Processor is NULL for LoggerType '" + lLoggerType + "'");
        }

        return lProcessor;
    }
}
