/*
 * Builds a plant left on the old tables, fills its day series, day profiles and two month totals,
 * and snapshots what the charts read. It then clicks the editor's convert button and confirms the
 * dialog. Next it drains the application's started-service queue through one BackgroundService,
 * recording each run of equal actions once. The steps must come in order 110 to 116. Afterwards
 * the plant uses blob storage, the chart snapshot is unchanged and no old rows remain.
 */
package de.obsania.sunwatcher.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import de.obsania.sunwatcher.MyApp;
import de.obsania.sunwatcher.R;
import de.obsania.sunwatcher.activity.FacilityEdit;
import de.obsania.sunwatcher.model.AppSettings;
import de.obsania.sunwatcher.model.BaseVars;
import de.obsania.sunwatcher.model.Measurement;
import de.obsania.sunwatcher.model.MeasurementList;
import de.obsania.sunwatcher.model.PlantState;
import de.obsania.sunwatcher.model.Series;
import de.obsania.sunwatcher.model.TimeSeriesPoint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * "Convert to new data format": JobScheduleTask queues actions 110–116 to BackgroundService, whose
 * ServiceProcessor moves month, day and day-series values from the old tables into the new storage.
 */
@RunWith(RobolectricTestRunner.class)
public class StorageConversionTest {

    /**
     * Runs what is queued on the main looper, so work posted by activity setup, a click or the
     * dialog has happened before the next step checks for it.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the charts read of the plant: the year, both months, both days. */
    static String charts(AppSettings p) {
        // Months here are 0-based, so 4 and 5 are May and June and the days are 31 May and 1 June;
        // deepToString turns the nested arrays, nulls included, into one comparable string.
        return Arrays.deepToString(new Object[] {MyApp.plantStore.loadDailyData(p, 2014),
                MyApp.plantStore.loadMonthData(p, 2014, 4), MyApp.plantStore.loadMonthData(p, 2014, 5),
                MyApp.plantStore.loadDayData(p, 2014, 4, 31), MyApp.plantStore.loadDayData(p, 2014, 5, 1)});
    }

    static long oldRows(long id) {
        // Adds the plant's row counts from the three old tables; the one argument fills every ?1,
        // and a full conversion must bring the sum to 0.
        return android.database.DatabaseUtils.longForQuery(MyApp.facilityRepository.getDatabase(),
                "SELECT (SELECT COUNT(*) FROM stundendaten WHERE anlagen_id=?1) + (SELECT COUNT(*) FROM tagesdaten"
                        + " WHERE anlagen_id=?1) + (SELECT COUNT(*) FROM monatsdaten WHERE anlagen_id=?1)",
                new String[] {"" + id});
    }

    @Test
    public void movesMonthDayAndDaySeriesValuesToTheNewStorage() throws Exception {
        // AsyncTask work then runs inline, so tasks started by the clicks finish within the idle
        // calls that follow.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // a Solar-Log plant (5-minute interval) still on the old tables
        long id = MyApp.plantStore.addPlant(2, "Old", "");
        // Keeps the plant on the old tables, so the saves below write there and there is something
        // to convert.
        MyApp.plantStore.setBlobStorage(id, false);
        PlantState state = new PlantState();
        state.detail = new BaseVars();
        state.detail.inverterCount = 1;
        // 300 seconds give 86400 / 300 = 288 slots a day, the series length used below.
        state.detail.interval = 300;
        MyApp.plantStore.updateFromImport(id, state);
        AppSettings p = MyApp.plantStore.getPlant(id);
        // power at 10:00 and 10:05 on 31 May and 1 June 2014, the day totals, May's and June's totals
        for (int[] d : new int[][] {{4, 31}, {5, 1}}) {
            Series s = new Series();
            s.points = new TimeSeriesPoint[288];
            // Slot 120 starts at 120 × 300 s = 36000 s, which is 10:00, and slot 121 at 10:05.
            for (int slot = 120; slot < 122; slot++) {
                s.points[slot] = new TimeSeriesPoint();
                // Values encode day and slot: on 31 May, slot 121 gives valueB 31121 and valueC
                // 1500 + 121 + 31 = 1652; on 1 June, slot 121 gives valueB 1121.
                s.points[slot].valueB = 1000 * d[1] + slot;
                s.points[slot].valueC = 1500 + slot + d[1];
            }
            MyApp.plantStore.saveProfiles(p, 2014, d[0], d[1], new Series[] {s});
            MyApp.plantStore.saveDailyProfiles(p, 2014, d[0], d[1], new Series[] {s});
        }
        MeasurementList months = new MeasurementList();
        months.measurements = new ArrayList<Measurement>();
        for (int m = 5; m <= 6; m++) {
            Measurement v = new Measurement();
            v.year = 2014; // month 1-12, inverter 0
            v.month = m;
            v.energy = 300000 + m;
            months.measurements.add(v);
        }
        MyApp.plantStore.saveValues(p, months);
        String before = charts(p);
        assertTrue(before, before.contains("300006.0") && before.contains("31121.0") && before.contains("[[1121.0")
                && before.contains("1652.0"));

        FacilityEdit edit = Robolectric.buildActivity(FacilityEdit.class, new Intent().putExtra("_id", id)).setup().get();
        idle();
        edit.findViewById(R.id.convert_data).performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        ServiceController<BackgroundService> service = Robolectric.buildService(BackgroundService.class).create();
        List<Integer> steps = new ArrayList<Integer>();
        // Handling an intent can queue more, and the loop runs until the queue is empty; a
        // repeated action is recorded once, so the list shows only the order of the steps.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            int action = i.getIntExtra("KEY_INTENT_ACTION", 0);
            if (steps.isEmpty() || steps.get(steps.size() - 1) != action)
                steps.add(action);
            service.get().onHandleIntent(i);
        }
        service.destroy();
        assertEquals(Arrays.asList(110, 111, 112, 113, 114, 115, 116), steps);
        p = MyApp.plantStore.getPlant(id);
        assertTrue(p.isBlobStorage());
        // Equal strings mean the year, both months and both days read the same from the new
        // storage as from the old.
        assertEquals(before, charts(p));
        assertEquals(0, oldRows(id));
    }
}
