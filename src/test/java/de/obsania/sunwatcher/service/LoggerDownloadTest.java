package de.obsania.sunwatcher.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import de.obsania.sunwatcher.LoggerStandIn;
import de.obsania.sunwatcher.MyApp;
import de.obsania.sunwatcher.model.AppSettings;
import de.obsania.sunwatcher.model.BaseVars;
import de.obsania.sunwatcher.model.Connection;
import de.obsania.sunwatcher.model.PlantState;
import de.obsania.sunwatcher.model.InverterEntry;

import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.TreeSet;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * Today's day, this month's and this year's request, sent as ServiceLauncher sends them and handled
 * by BackgroundService, fetch each logger type's own files from a stand-in logger; the values are
 * read back through PlantStore as the charts read them.
 */
@RunWith(RobolectricTestRunner.class)
public class LoggerDownloadTest {
    static final Calendar NOW = new GregorianCalendar();
    static final int Y = NOW.get(Calendar.YEAR), M = NOW.get(Calendar.MONTH), D = NOW.get(Calendar.DAY_OF_MONTH);
    static final String DMY = String.format("%02d.%02d.%02d", D, M + 1, Y % 100);
    static final String DMY4 = String.format("%02d.%02d.%04d", D, M + 1, Y);
    static final String YMD = String.format("%04d%02d%02d", Y, M + 1, D);
    /** Solar-Log min_day.js: Pac;Pdc;Eday;Udc at 10:00 and 10:05. */
    static final String MIN_DAY = "m[mi++]=\"" + DMY + " 10:00:00|1500;800;4000;380\"\n"
            + "m[mi++]=\"" + DMY + " 10:05:00|1600;820;4200;380\"\n";
    static final String MONTHS = String.format("mo[mx++]=\"01.%02d.%02d|345678\"\n", M + 1, Y % 100);
    /** SolarView / SolarView Win day file: power and kWh from 10:00 in 5 min steps. */
    static final String WR_VALS = "var t_start='10:00';\nvar t_stop='10:10';\n"
            + "var wr1_pac_vals=[1500,1600];\nvar wr1_kdy_vals=[4.0,4.2];\n";
    final LoggerStandIn logger;

    public LoggerDownloadTest() throws Exception {
        logger = new LoggerStandIn();
    }

    @After
    public void tearDown() {
        logger.close();
    }

    /**
     * A plant as the editor stores it after its connection test (one inverter, interval 300 s; the
     * SunWatch's is 600 s); conn 0 = HTTP, 1 = FTP, 2 = local folder; one inverter row per given
     * CSV prefix / Solar-Log column.
     */
    AppSettings plant(int type, int conn, String... keyCodes) throws Exception {
        String url = conn == 0 ? logger.http() : "";
        String ftp = conn == 1 ? "127.0.0.1:" + logger.ftp() : "";
        long id = MyApp.plantStore.addPlant(type, "Plant", url);
        MyApp.plantStore.updatePlantDetails(id, "Plant", url, "SN1", "pw", "950", "43", "1.0", "EUR", 0, 0, 0,
                conn, ftp, "solar", "secret", "", conn == 2 ? logger.dir.getPath() : "");
        PlantState state = new PlantState();
        state.status = new Connection();
        state.status.loggerType = type;
        state.detail = new BaseVars();
        state.detail.inverterCount = 1;
        state.detail.interval = 300;
        MyApp.plantStore.updateFromImport(id, state);
        TreeSet<InverterEntry> keys = new TreeSet<InverterEntry>();
        for (int i = 0; i < keyCodes.length; i++) {
            InverterEntry k = new InverterEntry();
            k.plantId = id;
            k.index = i;
            k.code = keyCodes[i];
            k.rank = 1;
            k.statusLevel = 0;
            keys.add(k);
        }
        MyApp.plantStore.saveInverters(keys);
        return MyApp.plantStore.getPlant(id);
    }

    /** Lets BackgroundService handle the requests ServiceLauncher has sent. */
    void work() {
        ServiceController<BackgroundService> c = Robolectric.buildService(BackgroundService.class).create();
        Intent i;
        while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null)
            c.get().onHandleIntent(i);
        c.destroy();
    }

    /**
     * Day request, then month request; checks the day chart at 10:05 (its columns start at 05:00),
     * the day's total in the month chart and the month's total in the year chart.
     */
    void dayAndMonth(AppSettings p, double at1005, double dayTotal, double monthTotal) {
        MyApp.backgroundServiceLauncher.requestDayData(p, Y, M, D);
        work();
        int column = (10 * 3600 + 5 * 60 - 5 * 3600) / p.refreshRate;
        assertEquals(at1005, MyApp.plantStore.loadDayData(p, Y, M, D)[0][column], 0.01);
        assertEquals(dayTotal, MyApp.plantStore.loadMonthData(p, Y, M)[0][D - 1], 0.01);
        MyApp.backgroundServiceLauncher.requestMonthData(p, Y, M);
        work();
        assertEquals(monthTotal, MyApp.plantStore.loadDailyData(p, Y)[0][M], 0.01);
    }

    /** Year request; checks this month's total in the year chart. */
    void year(AppSettings p, double monthTotal) {
        MyApp.backgroundServiceLauncher.requestYearData(p, Y);
        work();
        assertEquals(monthTotal, MyApp.plantStore.loadDailyData(p, Y)[0][M], 0.01);
    }

    /** Day request for 5 June 2014, a day from the logger's archive; returns that day's total. */
    double pastDay(AppSettings p) {
        MyApp.backgroundServiceLauncher.requestDayData(p, 2014, 5, 5);
        work();
        return MyApp.plantStore.loadMonthData(p, 2014, 5)[0][4];
    }

    /** Little-endian int16 values, as the SunWatch's binary files hold them. */
    static String le16(int... values) {
        StringBuilder b = new StringBuilder();
        for (int v : values)
            b.append((char) (v & 255)).append((char) ((v >> 8) & 255));
        return b.toString();
    }

    static String le32(float f) {
        int v = Float.floatToIntBits(f);
        return le16(v, v >>> 16);
    }

    @Test
    public void sunWatch() throws Exception {
        logger.write("min_day.js", "m[mi++]=\"" + DMY + " 09:50:00|1500;800;4000\"\n"
                + "m[mi++]=\"" + DMY + " 10:00:00|1600;820;4500\"\n");
        // monthstat.dat: inverter, month, year, unused, float value, 8 unused bytes
        logger.write("data/monthstat.dat", le16(0, M + 1, Y, 0) + le32(345678f) + le16(0, 0, 0, 0));
        // day file of inverter 0: one 40-byte record per 10 minutes, float counter, float power, rest unused
        StringBuilder day = new StringBuilder();
        for (int i = 0; i < 62; i++)
            day.append(le32(i < 60 ? 0 : 1000 + (i - 60) * 500)).append(le32(0)).append(le16(new int[16]));
        logger.write("data/2014/00_20140605.dat", day.toString());
        AppSettings p = plant(1, 0);
        dayAndMonth(p, 500 * 6, 500, 500);
        year(p, 345678);
        assertEquals(500, pastDay(p), 0.01);
    }

    @Test
    public void solarLog() throws Exception {
        logger.write("min_day.js", MIN_DAY);
        logger.write("min140605.js", "m[mi++]=\"05.06.14 10:00:00|1500;800;3900;380\"\n");
        logger.write("months.js", MONTHS);
        logger.write("days_hist.js", "da[dx++]=\"" + DMY + "|12345;4200\"\n");
        AppSettings p = plant(2, 0, "WR1");
        MyApp.plantStore.setSolarlogDaysHist(p.id, true); // "days_hist.js" option
        dayAndMonth(p, 1600, 4200, 4200);
        year(p, 345678);
        assertEquals(12345, MyApp.plantStore.loadMonthData(p, Y, M)[0][D - 1], 0.01);
        assertEquals(3900, pastDay(p), 0.01);
    }

    @Test
    public void solarView() throws Exception {
        logger.write(YMD + ".js", WR_VALS);
        logger.write(Y + ".js", "var CurYearForMonth=" + Y + "\nKMT_list[1]=["
                + String.join(",", Collections.nCopies(12, "345.5")) + "];\n");
        AppSettings p = plant(3, 0);
        dayAndMonth(p, 1600, 4200, 4200);
        year(p, 345500);
    }

    @Test
    public void sunnyExplorer() throws Exception {
        logger.write("SE-" + YMD + ".csv", "sep=;\n" + DMY4 + " 10:00:00;1234,5;1,5\n" + DMY4 + " 10:05:00;1234,7;1,6\n");
        logger.write(String.format("SE-%04d%02d.csv", Y, M + 1), "sep=;\n" + DMY4 + ";1234,7;12,3\n");
        AppSettings p = plant(4, 0, "SE");
        MyApp.plantStore.setSmaMonthdata(p.id, true); // month data option
        dayAndMonth(p, 1600, 200, 200);
        year(p, 12300);
    }

    /** Sunny Beam from a local folder: power per 5 min, day totals from the month file. */
    @Test
    public void sunnyBeamFromLocalFolder() throws Exception {
        logger.write(String.format("%02d-%02d-%02d.CSV", Y % 100, M + 1, D), "sep=;\n10:00;1,5\n10:05;1,6\n");
        logger.write(String.format("%04d-%02d.CSV", Y, M + 1), "sep=;\n" + DMY4 + ";12,3\n");
        AppSettings p = plant(5, 2);
        MyApp.plantStore.setSmaMonthdata(p.id, true);
        dayAndMonth(p, 1600, (1500 + 1600) / 12.0, 12300);
        year(p, 12300);
    }

    /** SL compatible: columns without an inverter row are taken. */
    @Test
    public void slCompatible() throws Exception {
        logger.write("min_day.js", MIN_DAY);
        logger.write("months.js", MONTHS);
        logger.write("days_hist.js", "da[dx++]=\"" + DMY + "|12345;4200\"\n");
        AppSettings p = plant(6, 0);
        dayAndMonth(p, 1600, 4200, 4200);
        year(p, 345678);
        assertEquals(12345, MyApp.plantStore.loadMonthData(p, Y, M)[0][D - 1], 0.01);
    }

    @Test
    public void webboxBt() throws Exception {
        logger.write(String.format("CSV/%04d/%02d/%04d-%02d-%02d.csv", Y, M + 1, Y, M + 1, D),
                "sep=;\n;WR:1;WR:1\n;SN:2000123456;SN:2000123456\n;E-Total;Pac\n;kWh;kW\n;Counter;Analog\n;kWh;kW\n"
                + DMY4 + " 10:00:00;1234,5;2,1\n" + DMY4 + " 10:05:00;1234,7;2,2\n");
        AppSettings p = plant(7, 0);
        dayAndMonth(p, 200 * 12, 200, 200);
        year(p, 200);
    }

    @Test
    public void solarViewWin() throws Exception {
        logger.write("exportsw.asp", WR_VALS);
        AppSettings p = plant(8, 0);
        dayAndMonth(p, 1600, 4200, 4200);
        year(p, 4200);
        assertEquals("/exportsw.asp?date=" + YMD, logger.requests.get(0));
    }

    @Test
    public void webbox() throws Exception {
        logger.write(String.format("%02d-%02d-%04d.csv", D, M + 1, Y), "CSV-Export\nx\n;WR1;WR1\n;SN:123;SN:123\n;E-Total;Pac\n;kWh;kW\n"
                + DMY4 + " 10:00;1234,5;2,1\n" + DMY4 + " 10:05;1234,7;2,2\n");
        AppSettings p = plant(9, 0);
        dayAndMonth(p, 200 * 12, 200, 200);
        year(p, 200);
    }

    /** Commercial: the portal page hands out the Solar-Log file named in the query. */
    @Test
    public void commercial() throws Exception {
        logger.write("sl.php", MIN_DAY);
        AppSettings p = plant(11, 0, "WR1");
        MyApp.plantStore.updatePlantDetails(p.id, "Plant", p.url + "/sl.php", "SN1", "pw", "950", "43",
                "1.0", "EUR", 0, 0, 0, 0, "", "", "", "", "");
        p = MyApp.plantStore.getPlant(p.id);
        dayAndMonth(p, 1600, 4200, 4200);
        logger.write("sl.php", MONTHS);
        year(p, 345678);
        assertEquals("/sl.php?access=iphone&lang=de&sn=SN1&pwd=8fe4c11451281c094a6578e6ddbf5eed&file=months.js",
                logger.requests.get(logger.requests.size() - 1));
    }

    @Test
    public void solarLogOverFtp() throws Exception {
        logger.write("min_day.js", MIN_DAY);
        logger.write("months.js", MONTHS);
        AppSettings p = plant(2, 1, "WR1");
        dayAndMonth(p, 1600, 4200, 4200);
        year(p, 345678);
    }

    /** No day file (404), an error page for months.js and garbage in days_hist.js: nothing is stored. */
    @Test
    public void missingOrMalformedFilesStoreNothing() throws Exception {
        logger.write("months.js", "<html><body>\"Error\"</body></html>\n");
        logger.write("days_hist.js", "da[dx++]=\"" + DMY + "|n/a\"\n");
        AppSettings p = plant(2, 0, "WR1");
        MyApp.plantStore.setSolarlogDaysHist(p.id, true);
        MyApp.backgroundServiceLauncher.requestDayData(p, Y, M, D);
        MyApp.backgroundServiceLauncher.requestMonthData(p, Y, M);
        MyApp.backgroundServiceLauncher.requestYearData(p, Y);
        work();
        assertTrue(logger.requests.contains("/days_hist.js"));
        assertNull(MyApp.plantStore.loadDayData(p, Y, M, D));
        assertNull(MyApp.plantStore.loadMonthData(p, Y, M));
        assertNull(MyApp.plantStore.loadDailyData(p, Y));
    }
}
