/*
 * Builds one shared instance of each app-wide helper when the process starts and publishes it
 * through static fields, so the rest of the app reads them from here without passing a context
 * around. onCreate sets the debug flag, empties the cache, then constructs the helpers one after
 * another and opens the facility DataStore through initFacilities; onTerminate releases them. The
 * static fields are null until onCreate has run.
 */
package de.obsania.sunwatcher;

import a.a.a.a.b;
import a.a.a.a.d;

import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import de.obsania.sunwatcher.model.Period;
import de.obsania.sunwatcher.receiver.AutoupdateReceiver;
import de.obsania.sunwatcher.service.BackgroundService;
import de.obsania.sunwatcher.service.ReloadService;
import de.obsania.sunwatcher.service.WakeLockService;
import de.obsania.sunwatcher.util.ChartBuilder;
import de.obsania.sunwatcher.util.DataStore;
import de.obsania.sunwatcher.util.FtpDownloader;
import de.obsania.sunwatcher.util.LocalDownloader;
import de.obsania.sunwatcher.util.LogUtil;
import de.obsania.sunwatcher.util.PlantStore;
import de.obsania.sunwatcher.util.RestTemplateDownloader;
import de.obsania.sunwatcher.util.ServiceLauncher;
import de.obsania.sunwatcher.util.SettingsHelper;
import de.obsania.sunwatcher.util.StatsBuilder;

import java.util.ArrayList;
import java.util.Date;

import org.acra.ACRA;
import org.acra.annotation.ReportsCrashes;

@ReportsCrashes(formUri = "http://crash-reports.example/report.php")
public class MyApp extends Application {
    public static Context appContext;
    public static SettingsHelper settings;
    public static ChartBuilder chartBuilder;
    public static RestTemplateDownloader restDownloader;
    public static FtpDownloader ftpDownloader;
    public static LocalDownloader localDownloader;
    public static PlantStore plantStore;
    public static DataStore facilityRepository;
    public static StatsBuilder statsBuilder;
    public static ServiceLauncher backgroundServiceLauncher;
    public static ServiceLauncher reloadServiceLauncher;
    public static ServiceLauncher wakeLockServiceLauncher;

    public static b charsetDetector;

    /**
     * Volatile so that a date written on one thread is seen by reads on other threads; neither is
     * assigned in this class.
     */
    public static volatile Date dateStart;
    public static volatile Date dateEnd;

    public static PendingIntent autoupdateIntent;

    /**
     * Stays false until onCreate reads the manifest flags; the task dialog classes check it before
     * logging unexpected progress or task types.
     */
    public static boolean debuggable = false;

    /**
     * Filled in onCreate with DAY, MONTH, YEAR and TOTAL, in that order.
     */
    public static ArrayList<Period> periods = new ArrayList<Period>();

    @Override
    public void onCreate() {
        super.onCreate();

        // Initialized first so that a crash in the remaining setup can still be reported.
        ACRA.init(this);
        
        appContext = this;

        try {
            int flags = getPackageManager().getPackageInfo(
                    getPackageName(), PackageManager.GET_META_DATA).applicationInfo.flags;

            // Only the FLAG_DEBUGGABLE bit is tested; if the package lookup above fails,
            // debuggable keeps its earlier value.
            if ((flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0)
                debuggable = true;
            else
                debuggable = false;

        } catch (PackageManager.NameNotFoundException e) {
            // nothing to do
        }

        try {
            // The cache directory is emptied on every start; any failure is swallowed so that
            // startup goes on.
            SettingsHelper.deleteRecursively(appContext.getCacheDir());
        } catch (Exception e) {
            // nothing to do
        }

        settings = new SettingsHelper(this);
        settings.clearDownloadPrefs();

        chartBuilder = new ChartBuilder(this);

        initFacilities(this);

        plantStore = new PlantStore(this);

        restDownloader = new RestTemplateDownloader(this);
        ftpDownloader = new FtpDownloader(this);
        localDownloader = new LocalDownloader(this);

        statsBuilder = new StatsBuilder(this);

        backgroundServiceLauncher = new ServiceLauncher(this, BackgroundService.class);
        reloadServiceLauncher = new ServiceLauncher(this, ReloadService.class);
        wakeLockServiceLauncher = new ServiceLauncher(this, WakeLockService.class);

        charsetDetector = b.a();
        charsetDetector.a(d.a());

        autoupdateIntent = PendingIntent.getBroadcast(
                this, 0, new Intent(this, AutoupdateReceiver.class), 0);

        periods.add(Period.DAY);
        periods.add(Period.MONTH);
        periods.add(Period.YEAR);
        periods.add(Period.TOTAL);
        
        // log facility count on app start
        final long facilityCount = plantStore.getPlantList().size();
        LogUtil.logEmpty("FacilityCount", Long.toString(facilityCount), facilityCount);
    }
    
    /**
     * Replaces facilityRepository with a newly opened DataStore without closing the one it held,
     * so an open store should be closed with closeFacilities before this is called again.
     */
    public static void initFacilities(final Context context) {
        facilityRepository = new DataStore(context);
        facilityRepository.open();
    }

    /**
     * Throws NullPointerException if initFacilities has never run.
     */
    public static void closeFacilities() {
        facilityRepository.close();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();

        // Releases the helpers built in onCreate; apart from charsetDetector and appContext, the
        // static fields keep pointing at the released objects.
        settings.release();
        chartBuilder.reset();
        statsBuilder.clear();
        restDownloader.release();
        ftpDownloader.closeAllClients();
        localDownloader.release();
        backgroundServiceLauncher.release();
        reloadServiceLauncher.release();
        wakeLockServiceLauncher.release();
        plantStore.reset();
        charsetDetector = null;
        closeFacilities();
        appContext = null;
    }
}
