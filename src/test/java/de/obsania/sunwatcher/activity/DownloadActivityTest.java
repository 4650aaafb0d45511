/*
 * Drives DownloadActivity as the chart's menu opens it and checks which requests it sends to
 * BackgroundService. plant() stores a plant that looks connection-tested, open() builds the screen
 * with a date range in intent extras, and queued() drains the services started since the previous
 * call, turning each into "plant:action year-month-day". The tests cover the order of day, month
 * and year requests for a range, clamping to install date and today when all plants are chosen,
 * refusing a reversed range, an untested plant or an empty plant list, and the reaction to the
 * service's running and progress broadcasts.
 */
package de.obsania.sunwatcher.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import de.obsania.sunwatcher.MyApp;
import de.obsania.sunwatcher.R;
import de.obsania.sunwatcher.model.BaseVars;
import de.obsania.sunwatcher.model.PlantState;
import de.obsania.sunwatcher.service.BackgroundService;
import de.obsania.sunwatcher.service.ServiceMessageReceiver;
import de.obsania.sunwatcher.util.SettingsHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The download screen as the chart's menu opens it: the range it queues to BackgroundService,
 * the clamps, the refusals, stop and the progress it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadActivityTest {
    /**
     * Prefix of the intent extra keys the screen reads its range and flags from.
     */
    static final String K = "de.obsania.sunwatcher.activity.DownloadActivity.KEY_";
    final Application app = RuntimeEnvironment.getApplication();
    DownloadActivity a;

    @Before
    public void runTasksAtOnce() {
        // AsyncTasks run on the calling thread as soon as they start, so only what they post to
        // the main looper waits for idle().
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A plant whose connection test found one inverter, installed on y-m-d (month 0-based). */
    static long plant(int y, int m, int d) {
        // Type 2 with an address; the details give an install date, which download-all uses as the
        // earliest day.
        long id = MyApp.plantStore.addPlant(2, "P" + y, "127.0.0.1:1");
        MyApp.plantStore.updatePlantDetails(id, "P" + y, "127.0.0.1:1", "", "", "950", "43", "1.0", "EUR",
                y, m, d, 0, "", "", "", "", "");
        PlantState state = new PlantState();
        // An imported detail with one inverter and a 300-second interval marks the plant as
        // connection-tested; a plant without this gets the warning shown in
        // untestedPlantAsksForTheConnectionTest.
        state.detail = new BaseVars();
        state.detail.inverterCount = 1;
        state.detail.interval = 300;
        MyApp.plantStore.updateFromImport(id, state);
        return id;
    }

    /** Opens the screen as ChartActivity's menu does, with the range (months 0-based) and plant. */
    DownloadActivity open(long id, Calendar from, Calendar to) {
        Intent i = new Intent(app, DownloadActivity.class).putExtra("_id", id)
                .putExtra(K + "VON_TAG", from.get(Calendar.DAY_OF_MONTH)).putExtra(K + "VON_MONAT", from.get(Calendar.MONTH))
                .putExtra(K + "VON_JAHR", from.get(Calendar.YEAR)).putExtra(K + "BIS_TAG", to.get(Calendar.DAY_OF_MONTH))
                .putExtra(K + "BIS_MONAT", to.get(Calendar.MONTH)).putExtra(K + "BIS_JAHR", to.get(Calendar.YEAR))
                .putExtra(K + "DOWNLOAD_ALL", false);
        // setup() runs the activity through create, start and resume; idle() then lets anything it
        // posted finish before the test goes on.
        a = Robolectric.buildActivity(DownloadActivity.class, i).setup().get();
        idle();
        return a;
    }

    static Calendar day(int y, int m, int d) {
        return new GregorianCalendar(y, m, d);
    }

    static Calendar today(int addDays) {
        Calendar c = new GregorianCalendar();
        c.add(Calendar.DAY_OF_MONTH, addDays);
        return c;
    }

    /** The requests sent to BackgroundService, as "plant:action year-month-day" (month 0-based). */
    List<String> queued() {
        List<String> l = new ArrayList<String>();
        // Each getNextStartedService() call removes the intent it returns, so a second queued()
        // call only sees requests sent after the first.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            assertEquals(BackgroundService.class.getName(), i.getComponent().getClassName());
            // The stop button sends an ACTION_CANCEL_SERVICE intent with no date, which is listed
            // as "cancel".
            l.add("ACTION_CANCEL_SERVICE".equals(i.getAction()) ? "cancel"
                    : i.getLongExtra("KEY_FACILITY_ID", -1) + ":" + i.getIntExtra("KEY_INTENT_ACTION", 0) + " "
                    + i.getIntExtra("KEY_YEAR", -1) + "-" + i.getIntExtra("KEY_JAVA_MONTH", -1) + "-"
                    + i.getIntExtra("KEY_DAY", -1));
        }
        return l;
    }

    static String d(long id, Calendar c) {
        // Formats a day request the same way queued() does, with action 103.
        return id + ":103 " + c.get(Calendar.YEAR) + "-" + c.get(Calendar.MONTH) + "-" + c.get(Calendar.DAY_OF_MONTH);
    }

    String dialogText() {
        return shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
    }

    @Test
    public void queuesEachDayMonthAndYearOfTheRangeAndKeepsTheRangeItWasStartedWith() {
        long id = plant(2020, 0, 1);
        open(id, day(2023, 0, 31), day(2023, 1, 1)).startButton.performClick();
        idle();
        List<String> q = queued();
        // The range 31 Jan to 1 Feb 2023 yields its two day requests first, in date order,
        // carrying full dates with action 103.
        assertEquals(Arrays.asList(id + ":103 2023-0-31", id + ":103 2023-1-1"), q.subList(0, 2));
        // The two month requests (action 102, day -1) come next in no fixed order, so they are
        // sorted before comparing.
        List<String> months = new ArrayList<String>(q.subList(2, 4));
        Collections.sort(months);
        assertEquals(Arrays.asList(id + ":102 2023-0--1", id + ":102 2023-1--1"), months);
        // The one year request (action 101, month and day -1) is last and covers both days.
        assertEquals(Arrays.asList(id + ":101 2023--1--1"), q.subList(4, q.size()));

        // opened again for another month: that range stays, not the one the last download saved
        open(id, day(2024, 5, 1), day(2024, 5, 30));
        // The from-button shows the date passed in the intent, not one stored by the earlier
        // download.
        assertEquals(SettingsHelper.formatDate(2024, 5, 1), a.vonButton.getText().toString());
        a.startButton.performClick();
        idle();
        assertEquals(d(id, day(2024, 5, 1)), queued().get(0));
    }

    @Test
    public void allPlantsFromTheirInstallDateUpToToday() {
        // The demo plant is also downloaded when all plants are chosen; its key prefix is used to
        // filter its requests out.
        String demo = demo() + ":";
        Calendar yesterday = today(-1);
        long newer = plant(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH));
        long older = plant(2000, 0, 1);
        // The screen opens from two days ago to next 1 January. Each plant starts at the later of
        // that date and its install date, and the end is clamped to today: the newer plant gets
        // yesterday and today, the older plant (installed 2000) the three days from two days ago.
        open(newer, today(-2), day(today(0).get(Calendar.YEAR) + 1, 0, 1));
        a.downloadAllBox.setChecked(true);
        a.startButton.performClick();
        idle();
        List<String> days = new ArrayList<String>();
        for (String s : queued()) // the demo plant's days left out
            if (s.contains(":103 ") && !s.startsWith(demo)) days.add(s);
        // Requests of the two plants may interleave, so both lists are sorted.
        Collections.sort(days);
        List<String> expected = Arrays.asList(d(newer, yesterday), d(newer, today(0)),
                d(older, today(-2)), d(older, yesterday), d(older, today(0)));
        Collections.sort(expected);
        assertEquals(expected, days);
    }

    @Test
    public void fromAfterToIsRefused() {
        open(plant(2020, 0, 1), day(2023, 0, 1), day(2023, 0, 1));
        // From is set to 2 Feb and to 1 Feb; the from-button keeps the picked date rather than
        // being adjusted to the to-date.
        pick(a.vonButton, 2023, 1, 2);
        pick(a.bisButton, 2023, 1, 1);
        assertEquals(SettingsHelper.formatDate(2023, 1, 2), a.vonButton.getText().toString());
        a.startButton.performClick();
        idle();
        // Start with from after to is refused with the invalid-date dialog, and no request is
        // sent.
        assertEquals(app.getString(R.string.download_invalid_date_input), dialogText());
        assertTrue(queued().isEmpty());
    }

    void pick(android.view.View button, int y, int m, int d) {
        button.performClick();
        idle();
        // Clicking a date button opens a DatePickerDialog; its month is 0-based like Calendar's.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(y, m, d);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void untestedPlantAsksForTheConnectionTest() {
        // A bare plant with no connection test holds no inverter count.
        long id = MyApp.plantStore.addPlant(2, "New", "");
        open(id, day(2023, 0, 1), day(2023, 0, 2)).startButton.performClick();
        idle();
        assertEquals(app.getString(R.string.warning_no_test_connection), dialogText());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent edit = shadowOf(a).getNextStartedActivity();
        assertEquals(FacilityEdit.class.getName(), edit.getComponent().getClassName());
        assertEquals(id, edit.getLongExtra("_id", -1));
        assertTrue(queued().isEmpty());
    }

    @Test
    public void showsProgressAndStops() {
        open(plant(2020, 0, 1), day(2023, 0, 1), day(2023, 0, 2));
        // The running-changed broadcast with true disables start and enables stop.
        send(message(ServiceMessageReceiver.MSG_RUNNING_CHANGED).putExtra(ServiceMessageReceiver.KEY_VALUE, true));
        assertFalse(a.startButton.isEnabled());
        assertTrue(a.stopButton.isEnabled());
        send(message(ServiceMessageReceiver.MSG_PROGRESS).putExtra(ServiceMessageReceiver.KEY_VALUE, "Downloaded: 2 / 5"));
        // Progress broadcasts carry the text shown as it is.
        assertEquals("Downloaded: 2 / 5", a.callbackText.getText().toString());
        a.stopButton.performClick();
        // Stop sends only a cancel request, and the buttons stay as they are until the service
        // reports it has stopped.
        assertEquals(Arrays.asList("cancel"), queued());
        send(message(ServiceMessageReceiver.MSG_RUNNING_CHANGED).putExtra(ServiceMessageReceiver.KEY_VALUE, false));
        assertTrue(a.startButton.isEnabled());
        assertFalse(a.stopButton.isEnabled());
    }

    /** A broadcast as BackgroundService sends it. */
    static Intent message(int msg) {
        return new Intent(ServiceMessageReceiver.ACTION).addCategory(Intent.CATEGORY_DEFAULT)
                .putExtra(ServiceMessageReceiver.KEY_MESSAGE, msg);
    }

    void send(Intent i) {
        app.sendBroadcast(i);
        idle();
    }

    /** The demo plant a new database holds. */
    static long demo() {
        return MyApp.plantStore.getPlantList().get(0).key;
    }

    @Test
    public void opensWithoutPlants() {
        // With the only plant removed, the screen opened without extras reports that no plant
        // exists.
        MyApp.plantStore.deletePlant(demo());
        a = Robolectric.buildActivity(DownloadActivity.class, new Intent(app, DownloadActivity.class)).setup().get();
        idle();
        assertEquals(app.getString(R.string.warning_no_facility), dialogText());
    }
}
