/*
 * Robolectric tests let the scheduled auto-update alarm fire and read back what the receiver
 * started. The before method switches on auto update and previous-day fetching in the default
 * shared preferences and allows background data; each test then schedules through settings. fire
 * drains the started services into strings, and assertNextSlot checks the alarm that is set again
 * afterwards. The last test checks that a boot broadcast sets the alarm.
 */
package de.obsania.sunwatcher.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;

import de.obsania.sunwatcher.MyApp;
import de.obsania.sunwatcher.service.WakeLockService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowConnectivityManager;

/**
 * Automatic update: the alarm AutoupdateReceiver is woken by, what it queues to WakeLockService
 * for each plant that is set up, the status it stores, and the alarm set again after a boot.
 */
@RunWith(RobolectricTestRunner.class)
public class AutoupdateReceiverTest {
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Shadows of the alarm and connectivity managers are taken once per test instance.
     */
    final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    final ShadowConnectivityManager net = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));

    @Before
    public void autoUpdateOnWithThePreviousDay() {
        // commit writes at once, so the settings read both flags in the same test.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(MyApp.settings.keyAutoupdate, true)
                .putBoolean(MyApp.settings.keyAutoupdatePrevDay, true).commit();
        net.setBackgroundDataSetting(true);
    }

    /** Lets the pending alarm go off and returns what was queued, as "plant:action year-month-day". */
    List<String> fire() {
        // Fires the earliest scheduled alarm; the idle lets the receiver's broadcast run on the
        // main looper.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();
        List<String> l = new ArrayList<String>();
        // getNextStartedService removes each intent it returns, so each call to fire sees only the
        // services started since the last one.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            assertEquals(WakeLockService.class.getName(), i.getComponent().getClassName());
            // Missing extras show as -1 or 0, and the month is Calendar's zero-based one; for
            // example plant 5 for 10 February 2024 gives "5:103 2024-1-10".
            l.add(i.getLongExtra("KEY_FACILITY_ID", -1) + ":" + i.getIntExtra("KEY_INTENT_ACTION", 0) + " "
                    + i.getIntExtra("KEY_YEAR", -1) + "-" + i.getIntExtra("KEY_JAVA_MONTH", -1) + "-"
                    + i.getIntExtra("KEY_DAY", -1));
        }
        return l;
    }

    /** Asserts that the next alarm wakes the receiver at the default slot: the next hh:02. */
    void assertNextSlot() {
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // The alarm must carry the same PendingIntent object, wake the device and use wall-clock
        // time.
        assertSame(MyApp.autoupdateIntent, alarm.operation);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        long wait = alarm.triggerAtTime - System.currentTimeMillis();
        // The wait lies in (0, 1 h]: at 14:01 the next slot is 14:02:01, at 14:03 it is 15:02:01.
        assertTrue("" + wait, wait > 0 && wait <= 3600 * 1000);
        Calendar at = new GregorianCalendar();
        at.setTimeInMillis(alarm.triggerAtTime);
        assertEquals(2, at.get(Calendar.MINUTE));
        assertEquals(1, at.get(Calendar.SECOND));
    }

    @Test
    public void queuesTodayYesterdayTheMonthsAndOnTheFirstRunOfADayTheYear() {
        long demo = MyApp.plantStore.getPlantList().get(0).key;
        // The added plant never appears in the expected list, so the receiver must skip it.
        MyApp.plantStore.addPlant(2, "Untested", "");
        // the last run was on this day of the month, but a year ago
        Calendar last = new GregorianCalendar();
        // The last run a year ago on the same day of the month still counts as a new day, so the
        // first run also queues the year.
        last.add(Calendar.YEAR, -1);
        MyApp.settings.setAutoUpdateStartTime(last.getTimeInMillis());
        MyApp.settings.scheduleAutoUpdate();

        Calendar now = new GregorianCalendar(), prev = new GregorianCalendar();
        prev.add(Calendar.DAY_OF_MONTH, -1);
        String y = now.get(Calendar.YEAR) + "-", m = y + now.get(Calendar.MONTH) + "-";
        String pm = prev.get(Calendar.YEAR) + "-" + prev.get(Calendar.MONTH) + "-";
        List<String> expected = new ArrayList<String>(Arrays.asList(demo + ":103 " + m + now.get(Calendar.DAY_OF_MONTH),
                demo + ":103 " + pm + prev.get(Calendar.DAY_OF_MONTH), demo + ":102 " + m + "-1"));
        // When yesterday falls in another month, for example when today is the 1st, that month is
        // queued as well.
        if (!m.equals(pm))
            expected.add(demo + ":102 " + pm + "-1");
        List<String> second = new ArrayList<String>(expected);
        // The year entry carries -1 for both month and day.
        expected.add(demo + ":101 " + y + "-1--1");
        assertEquals(expected, fire());
        // The first run stores its own start time, so the second run counts as the same day.
        assertTrue(System.currentTimeMillis() - MyApp.settings.getAutoUpdateStartTime() < 60000);
        assertNextSlot();
        // a second run on the same day leaves the year out
        assertEquals(second, fire());

        // The status checked next is read after WakeLockService has been created and destroyed.
        Robolectric.buildService(WakeLockService.class).create().destroy();
        assertTrue(MyApp.settings.getAutoUpdateStatus(), MyApp.settings.getAutoUpdateStatus().contains(": update done (data age "));
    }

    @Test
    public void withoutNetworkOnlyTheReasonIsStored() {
        // With no active network the receiver queues nothing and stores only the reason, but the
        // alarm is still set again.
        net.setActiveNetworkInfo(null);
        MyApp.settings.scheduleAutoUpdate();
        assertEquals(0, fire().size());
        assertTrue(MyApp.settings.getAutoUpdateStatus(),
                MyApp.settings.getAutoUpdateStatus().endsWith(": skipped, no network connection"));
        assertNextSlot();
    }

    @Test
    public void bootSetsTheAlarmAgain() {
        // No alarm exists before the boot broadcast.
        assertNull(alarms.peekNextScheduledAlarm());
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertNextSlot();
    }
}
