/*
 * Drives the auto-update times screen through its preference dialogs. open() switches auto-update
 * on in the default shared preferences, then builds the activity into the field a, which pick and
 * minute use. Each click is followed by idle() so the main looper delivers the dialog result
 * before the next step. The tests check the start-minute summary of update times, the alarm set
 * for the next slot, and that an out-of-range minute is replaced.
 */
package de.obsania.sunwatcher.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.PreferenceManager;

import de.obsania.sunwatcher.MyApp;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The auto-update times screen: the hours, start minute and interval, their times, the alarm. */
@RunWith(RobolectricTestRunner.class)
public class AutoupdateSettingsTest {
    AutoupdateSettings a;

    AutoupdateSettings open() {
        PreferenceManager.getDefaultSharedPreferences(MyApp.appContext).edit()
                .putBoolean(MyApp.settings.keyAutoupdate, true).commit();
        return a = Robolectric.buildActivity(AutoupdateSettings.class).setup().get();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens a list preference and picks the entry with the given value. */
    void pick(String key, String value) {
        ListPreference p = (ListPreference) a.findPreference(key);
        p.performClick(a.getPreferenceScreen());
        idle();
        // clickOnItem takes the position in the list, so the value is mapped to its index among
        // the entry values; an unknown value gives -1.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(p.findIndexOfValue(value));
        idle();
    }

    /** Types the start minute into its dialog and confirms. */
    EditTextPreference minute(String text) {
        EditTextPreference p = (EditTextPreference) a.findPreference(MyApp.settings.keyAutoupdateStartMinute);
        p.performClick(a.getPreferenceScreen());
        idle();
        // The text goes into the dialog's field first; only the positive button stores it in the
        // preference.
        p.getEditText().setText(text);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        return p;
    }

    /**
     * Today's date at the given hour and minute, formatted with the device's time format, so the
     * expected text follows the 12 or 24 hour setting.
     */
    static String time(int h, int m) {
        Calendar c = new GregorianCalendar();
        c.set(Calendar.HOUR_OF_DAY, h);
        c.set(Calendar.MINUTE, m);
        DateFormat f = android.text.format.DateFormat.getTimeFormat(MyApp.appContext);
        return f.format(c.getTime());
    }

    @Test
    public void showsTheTimesAndSetsTheAlarmForTheNextOne() {
        open();
        pick(MyApp.settings.keyAutoupdateHourFrom, "18");
        pick(MyApp.settings.keyAutoupdateHourTo, "8");
        EditTextPreference start = minute("5");
        // From 18 and to 8 still lists 08:05 first and 18:05 last, with the second time one hour
        // after the first.
        assertEquals(time(8, 5) + ", " + time(9, 5) + ", ..., " + time(18, 5), start.getSummary().toString());

        // one slot a day, two hours from now: the alarm is set for it
        int h = (new GregorianCalendar().get(Calendar.HOUR_OF_DAY) + 2) % 24;
        // From and to on the same hour with a 120 minute interval leave one time a day, at minute
        // 5 of that hour.
        pick(MyApp.settings.keyAutoupdateHourFrom, "" + h);
        pick(MyApp.settings.keyAutoupdateHourTo, "" + h);
        pick(MyApp.settings.keyAutoupdateInterval, "120");
        Calendar next = new GregorianCalendar();
        // h wraps at midnight: at 23:30, h is 1, which is below 23, so the expected alarm is
        // tomorrow at 01:05.
        if (h < next.get(Calendar.HOUR_OF_DAY))
            next.add(Calendar.DAY_OF_MONTH, 1);
        next.set(Calendar.HOUR_OF_DAY, h);
        next.set(Calendar.MINUTE, 5);
        // Seconds are set to 1 but milliseconds stay those of now, which the one-second tolerance
        // below absorbs.
        next.set(Calendar.SECOND, 1);
        AlarmManager am = (AlarmManager) MyApp.appContext.getSystemService(Context.ALARM_SERVICE);
        long at = shadowOf(am).getNextScheduledAlarm().triggerAtTime;
        assertTrue(at + " " + next.getTimeInMillis(), Math.abs(at - next.getTimeInMillis()) < 1000);
    }

    @Test
    public void startMinuteOutsideTheHourBecomes2() {
        open();
        // 75 is no minute of an hour, so the stored text becomes "2".
        assertEquals("2", minute("75").getText());
    }
}
