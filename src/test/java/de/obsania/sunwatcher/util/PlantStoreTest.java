/*
 * Works on the application's plant store. The tests add plants and check the plant list and cached
 * settings. They save settings through the two editors' update methods and write month and day
 * values by several routes, in both storage modes. The values are read back as month arrays
 * indexed by day − 1 and year arrays indexed by 0-based month, one row per inverter. Small helpers
 * build the Measurement, ValueRecord and ValueSeries inputs.
 */
package de.obsania.sunwatcher.util;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import de.obsania.sunwatcher.MyApp;
import de.obsania.sunwatcher.model.AppSettings;
import de.obsania.sunwatcher.model.Measurement;
import de.obsania.sunwatcher.model.MeasurementList;
import de.obsania.sunwatcher.model.NamedItem;
import de.obsania.sunwatcher.model.Reading;
import de.obsania.sunwatcher.model.ValueRecord;
import de.obsania.sunwatcher.model.ValueSeries;

/** The plant store as MyApp builds it: plants and their yields written and read back. */
@RunWith(RobolectricTestRunner.class)
public class PlantStoreTest {
    /**
     * Uses the store MyApp holds, so the tests read and write the same plants the app does.
     */
    private final PlantStore store = MyApp.plantStore;

    @Test
    public void createdPlantIsListedAndLoaded() {
        long id = store.addPlant(2, "Roof", "192.168.1.9");
        Map<Long, String> listed = new HashMap<Long, String>();
        for (NamedItem item : store.getPlantList()) listed.put(item.key, item.label);
        assertEquals(2, listed.size()); // the demo plant the database starts with, and this one
        assertEquals("Roof", listed.get(id));
        AppSettings plant = store.getPlant(id);
        assertEquals(id, plant.id);
        assertEquals("Roof", plant.name);
        assertEquals("192.168.1.9", plant.url);
        assertEquals(2, plant.loggerType);
        assertTrue(plant.isBlobStorage());
        // A new plant's first value slot reads -65536 before any colour update.
        assertEquals(-65536, plant.valueAt(0));
        // getPlant hands back the same cached object for the same id.
        assertSame(plant, store.getPlant(id));
        // An id with no plant gives null, not an empty plant.
        assertNull(store.getPlant(id + 1));
    }

    @Test
    public void savedSettingsComeBackInTheFieldsTheEditorsRead() {
        long id = store.addPlant(4, "Barn", "");
        store.getPlant(id); // cached: the saves below must still be seen
        // FacilityEditSma's save, then its colour picker
        store.updatePlantInfo(id, "Barn", "192.168.1.9", "9870", "950", "12.34", "0.9", "€",
                2011, 4, 17, 1, "ftp.example", "solar", "secret", "/logs", "/sdcard/pv");
        // The first argument becomes chartColor and the next six become valueAt(0) to valueAt(5),
        // as the checks below trace: 2 to 7.
        store.updateColors(id, 1, 2, 3, 4, 5, 6, 7);
        AppSettings p = store.getPlant(id);
        assertEquals("Barn", p.name);
        assertEquals("192.168.1.9", p.url);
        assertEquals(1, p.connType);
        assertEquals(2011, p.installYear);
        assertEquals(4, p.installMonth);
        assertEquals(17, p.installDay);
        assertEquals(9870, p.peakPower);
        assertEquals(950, p.expectedYield);
        assertEquals(12.34, p.feedInTariff, 0);
        assertEquals(0.9, p.scaleFactor, 0);
        assertEquals("€", p.currency);
        assertEquals("ftp.example", p.ftpHost);
        assertEquals("solar", p.userName);
        assertEquals("secret", p.password);
        assertEquals("/logs", p.ftpRemoteDir);
        assertEquals("/sdcard/pv", p.localDir);
        assertEquals(1, p.chartColor);
        for (int i = 0; i < 6; i++) assertEquals(i + 2, p.valueAt(i));

        // FacilityEdit's save: an empty install date keeps the stored one; a factor of 2 or more counts as unset
        store.updatePlantDetails(id, "Barn", "192.168.1.9", "SN1", "pw1", "950", "8.5", "2.5", "€",
                0, 0, 0, 2, "", "", "", "", "/sdcard/pv");
        p = store.getPlant(id);
        assertEquals("SN1", p.serialNumber);
        assertEquals("pw1", p.loggerPassword);
        assertEquals(2, p.connType);
        assertEquals(8.5, p.feedInTariff, 0);
        // 2.5 is rejected and the factor reads 1.0, not the 0.9 saved before.
        assertEquals(1.0, p.scaleFactor, 0);
        assertEquals(Arrays.asList(2011, 4, 17), Arrays.asList(p.installYear, p.installMonth, p.installDay));
    }

    @Test
    public void monthAndDayValuesComeBackForTheirYearMonthAndInverter() {
        long id = store.addPlant(2, "Roof", "");
        // The same checks run in both storage modes; clearPlantData at the end lets the second
        // pass start empty.
        for (boolean blobStorage : new boolean[] {true, false}) {
            store.setBlobStorage(id, blobStorage);
            AppSettings plant = store.getPlant(id);
            MeasurementList months = new MeasurementList();
            months.measurements = new ArrayList<Measurement>(Arrays.asList(
                    month(0, 2012, 5, 100), month(1, 2012, 5, 50)));
            store.saveValues(plant, months);
            // day values as the portal and Solar-Log processors save them (month 1-based) ...
            store.savePlantProduction(plant, new ValueSeries[] {
                    series(day(2013, 5, 17, 21.5), day(2013, 5, 18, 10)), series(day(2013, 5, 17, 7.25))});
            // ... and as the CSV import does (month 0-based), then the month totals as both do
            Reading csv = new Reading();
            csv.inverter = 1;
            csv.year = 2013;
            csv.month = 4;
            csv.day = 18;
            csv.amount = 3;
            store.saveSamples(plant, Arrays.asList(csv));
            store.saveMonthTotals(plant, 2013, 4);

            // Month 4 is May, 0-based; day 17 sits at index 16. Inverter 1 gets 7.25 from its
            // series and 3 from the CSV reading.
            double[][] may = store.loadMonthData(plant, 2013, 4);
            assertArrayEquals(new double[] {21.5, 10, 7.25, 3},
                    new double[] {may[0][16], may[0][17], may[1][16], may[1][17]}, 0);
            // May 2012 has only a month total and no day values, so its month array is null.
            assertNull(store.loadMonthData(plant, 2012, 4));
            double[][] y2013 = store.loadDailyData(plant, 2013);
            // saveMonthTotals sums May into index 4: inverter 0 gives 21.5 + 10 = 31.5, inverter 1
            // gives 7.25 + 3 = 10.25, and April stays 0.
            assertArrayEquals(new double[] {0, 31.5, 0, 10.25},
                    new double[] {y2013[0][3], y2013[0][4], y2013[1][3], y2013[1][4]}, 0);
            double[][] y2012 = store.loadDailyData(plant, 2012);
            // Month 5 of saveValues, 1-based, lands at index 4 of the year array.
            assertArrayEquals(new double[] {100, 50}, new double[] {y2012[0][4], y2012[1][4]}, 0);
            store.clearPlantData(id);
        }
    }

    /** A month total is only raised, and only against the same inverter's stored total. */
    @Test
    public void monthTotalsAreComparedWithTheirOwnInverter() {
        long id = store.addPlant(2, "Roof", "");
        store.setBlobStorage(id, false);
        AppSettings plant = store.getPlant(id);
        MeasurementList months = new MeasurementList();
        months.measurements = new ArrayList<Measurement>(Arrays.asList(month(1, 2012, 5, 100)));
        store.saveValues(plant, months);
        months.measurements = new ArrayList<Measurement>(Arrays.asList(month(1, 2012, 5, 80), month(0, 2012, 5, 60)));
        store.saveValues(plant, months);
        double[][] y2012 = store.loadDailyData(plant, 2012);
        // Inverter 1 keeps 100 because 80 is lower; inverter 0 still gets 60 although that is
        // below inverter 1's stored 100.
        assertArrayEquals(new double[] {60, 100}, new double[] {y2012[0][4], y2012[1][4]}, 0);
    }

    /**
     * Takes a 1-based month, as saveValues expects.
     */
    private static Measurement month(int inverter, int year, int month, double wh) {
        Measurement m = new Measurement();
        m.inverter = inverter;
        m.year = year;
        m.month = month;
        m.energy = wh;
        return m;
    }

    /**
     * The day's energy goes in maxValue; the month is 1-based, as savePlantProduction expects.
     */
    private static ValueRecord day(int year, int month, int day, double wh) {
        ValueRecord r = new ValueRecord();
        r.year = year;
        r.month = month;
        r.day = day;
        r.maxValue = wh;
        return r;
    }

    /**
     * Wraps the records in one series; in savePlantProduction the series' position in the array is
     * its inverter.
     */
    private static ValueSeries series(ValueRecord... records) {
        ValueSeries s = new ValueSeries();
        s.records = records;
        return s;
    }
}
