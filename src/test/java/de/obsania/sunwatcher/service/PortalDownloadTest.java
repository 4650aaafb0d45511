package de.obsania.sunwatcher.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.gson.Gson;

import de.obsania.sunwatcher.MyApp;
import de.obsania.sunwatcher.model.AppSettings;
import de.obsania.sunwatcher.model.BaseVars;
import de.obsania.sunwatcher.model.Connection;
import de.obsania.sunwatcher.model.suntrol.plant.PlantDetailCall;
import de.obsania.sunwatcher.model.PlantState;
import de.obsania.sunwatcher.model.ServerInfo;
import de.obsania.sunwatcher.model.InverterEntry;
import de.obsania.sunwatcher.model.refulog.RefuPlant;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;
import java.util.TreeSet;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import portal.PlantData;
import portal.Portal;
import portal.PowerDogPortal;
import portal.PvLogPortal;
import portal.PvOutputPortal;
import portal.RefulogPortal;
import portal.SuntrolPortal;

/**
 * Year, day and month requests for web-portal plants, sent as ServiceLauncher sends them and
 * handled by BackgroundService against the portal stand-ins; the plants are stored as their
 * editors store them after the connection test, the values read back as the charts read them.
 */
@RunWith(RobolectricTestRunner.class)
public class PortalDownloadTest {
    static final Calendar NOW = new GregorianCalendar();
    static final int Y = NOW.get(Calendar.YEAR), M = NOW.get(Calendar.MONTH), D = NOW.get(Calendar.DAY_OF_MONTH);
    static final String TODAY = String.format("%04d-%02d-%02d", Y, M + 1, D);
    final List<Portal> portals = new ArrayList<Portal>();

    @After
    public void close() {
        for (Portal p : portals)
            p.close();
    }

    void start(Portal p) throws Exception {
        portals.add(p.start());
    }

    /** Readings at 10:00 and 10:05 (W) and today's energy (Wh). */
    static <T extends PlantData> T today(T data) {
        data.power(TODAY + " 10:00", 1500).power(TODAY + " 10:05", 1600).energy(TODAY, 4200);
        return data;
    }

    /** The store's update after a connection test, as the editors make it (with their url placeholder). */
    static AppSettings plant(int type, String url, PlantState state) {
        long id = MyApp.plantStore.addPlant(type, "Plant " + type, url);
        MyApp.plantStore.updateFromImport(id, state);
        return MyApp.plantStore.getPlant(id);
    }

    static PlantState detail(int interval) {
        PlantState s = new PlantState();
        s.detail = new BaseVars();
        s.detail.inverterCount = 1;
        s.detail.interval = interval;
        return s;
    }

    /** Lets BackgroundService handle the requests ServiceLauncher has sent. */
    static void work() {
        ServiceController<BackgroundService> c = Robolectric.buildService(BackgroundService.class).create();
        Intent i;
        while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null)
            c.get().onHandleIntent(i);
        c.destroy();
    }

    /**
     * Year request (if the type has one), then day and month request; checks the month in the year
     * chart, the day chart at 10:05 local time (plus the offset in hours; its columns start at
     * 05:00) and the day in the month chart.
     */
    static void yearDayAndMonth(AppSettings p, boolean year, int hours) {
        if (year) {
            MyApp.backgroundServiceLauncher.requestYearData(p, Y);
            work();
            assertEquals(4200, MyApp.plantStore.loadDailyData(p, Y)[0][M], 0.01);
        }
        MyApp.backgroundServiceLauncher.requestDayData(p, Y, M, D);
        work();
        double[] day = MyApp.plantStore.loadDayData(p, Y, M, D)[0];
        assertEquals(1600, day[((10 + hours) * 3600 + 5 * 60 - 5 * 3600) * day.length / (17 * 3600)], 0.01);
        MyApp.backgroundServiceLauncher.requestMonthData(p, Y, M);
        work();
        assertEquals(4200, MyApp.plantStore.loadMonthData(p, Y, M)[0][D - 1], 0.01);
        assertEquals(4200, MyApp.plantStore.loadDailyData(p, Y)[0][M], 0.01);
    }

    /** A PowerDog plant with the API key its connection test stored. */
    static AppSettings powerDog(String key) {
        PlantState s = new PlantState();
        s.latest = new ServerInfo();
        s.latest.serverName = key;
        s.latest.serverUrl = "4712";
        s.latest.serverPassword = "Europe/Berlin";
        return plant(10, "PowerDog", s);
    }

    /** PowerDog times are UTC, shown in the PowerDog's time zone. */
    @Test
    public void powerDog() throws Exception {
        PowerDogPortal pd = new PowerDogPortal();
        today(pd.account("sun@example.org", "secret", "K77").dog("4712", "Roof", 9800));
        start(pd);
        yearDayAndMonth(powerDog("K77"), true, TimeZone.getTimeZone("Europe/Berlin").getOffset(NOW.getTimeInMillis()) / 3600000);
        assertTrue(pd.requests.contains("index_plain?key=K77&date=" + TODAY + "&type=pv&powerdog=4712"));
    }

    /** PV-Log's plant info sets no interval: the minutes' own spacing counts. */
    @Test
    public void pvLog() throws Exception {
        PvLogPortal log = new PvLogPortal();
        today(log.plant("4242", "Barn", 7200));
        start(log);
        AppSettings p = plant(12, "PowerDog", detail(0));
        MyApp.plantStore.updatePlantDetails(p.id, "Barn", "PowerDog", "", "", "950", "28", "", "EUR", 0, 0, 0, 0, "", "4242", "", "", "");
        yearDayAndMonth(MyApp.plantStore.getPlant(p.id), true, 0);
    }

    /** Requests with the system row's key and id in the headers, each followed by the delay; the plant's own stay as they are. */
    @Test
    public void pvOutput() throws Exception {
        PvOutputPortal pvo = new PvOutputPortal();
        today(pvo.system("KEY1", "101", "Roof", 5000));
        start(pvo);
        AppSettings p = plant(13, "PVOutput", detail(300));
        InverterEntry k = new InverterEntry();
        k.plantId = p.id;
        k.index = 0;
        k.code = "KEY1";
        k.label = "101";
        k.statusLevel = 0;
        TreeSet<InverterEntry> keys = new TreeSet<InverterEntry>();
        keys.add(k);
        MyApp.plantStore.saveInverters(keys);
        MyApp.plantStore.setPvoutputIntraday(p.id, true, "1");
        long start = System.currentTimeMillis();
        yearDayAndMonth(p, false, 0);
        assertTrue(System.currentTimeMillis() - start >= 2000);
        assertNull(MyApp.plantStore.getPlant(p.id).ftpHost);
    }

    @Test
    public void suntrol() throws Exception {
        SuntrolPortal sun = new SuntrolPortal();
        SuntrolPortal.User user = sun.user("sunny", "secret");
        today(user.own(11, "Roof", 4500));
        start(sun);
        PlantState s = new PlantState();
        s.status = new Connection();
        s.status.ftpUrl = user.token;
        s.detailCall = new Gson().fromJson("{\"pid\":11,\"name\":\"Roof\"}", PlantDetailCall.class);
        yearDayAndMonth(plant(14, "PowerDog", s), true, 0);
    }

    /** A REFUlog plant of user Sunny, as the editor stores it after the connection test. */
    static AppSettings refulog(String password) {
        PlantState s = new PlantState();
        s.plant = new Gson().fromJson("{\"ID\":7,\"Name\":\"Roof\",\"GeneratorOutput\":4.5,\"FeedInTariff\":0.287}", RefuPlant.class);
        long id = plant(15, "REFUlog", s).id;
        MyApp.plantStore.updatePlantDetails(id, "Roof", "REFUlog", "", "", "950", "28.7", "", "EUR", 0, 0, 0, 0, "Europe/Berlin", "Sunny", password, "7", "");
        return MyApp.plantStore.getPlant(id);
    }

    /** REFUlog: user and password hash in each query; times in GMT. */
    @Test
    public void refulog() throws Exception {
        RefulogPortal refu = new RefulogPortal();
        today(refu.user("Sunny", "secret").plant(7, "Roof", 4.5));
        start(refu);
        yearDayAndMonth(refulog("secret"), true, 0);
    }

    /** PowerDog refuses a wrong API key (in its answer), REFUlog a wrong password (401): nothing is stored. */
    @Test
    public void refusedKeyOrPasswordStoresNothing() throws Exception {
        PowerDogPortal pd = new PowerDogPortal();
        today(pd.account("sun@example.org", "secret", "K77").dog("4712", "Roof", 9800));
        RefulogPortal refu = new RefulogPortal();
        today(refu.user("Sunny", "secret").plant(7, "Roof", 4.5));
        start(pd);
        start(refu);
        for (AppSettings p : new AppSettings[] { powerDog("K78"), refulog("guess") }) {
            MyApp.backgroundServiceLauncher.requestYearData(p, Y);
            MyApp.backgroundServiceLauncher.requestDayData(p, Y, M, D);
            MyApp.backgroundServiceLauncher.requestMonthData(p, Y, M);
            work();
            assertNull(MyApp.plantStore.loadDayData(p, Y, M, D));
            assertNull(MyApp.plantStore.loadMonthData(p, Y, M));
            assertNull(MyApp.plantStore.loadDailyData(p, Y));
        }
        assertEquals(3, pd.requests.size());
        assertEquals(3, refu.requests.size());
    }
}
