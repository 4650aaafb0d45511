/*
 * Robolectric tests for the chart-scale settings screen. Each of its four list preferences shows
 * its chosen value with a unit as the summary. The same choice is what the settings getters return
 * as the chart tops. The static helpers turn the four summaries and the four maxima into one
 * string each, so a whole state is checked in one assertion. The reset test seeds non-default
 * values before building the activity, then drives the reset dialog through both of its buttons.
 */
package de.obsania.sunwatcher.activity;

import static de.obsania.sunwatcher.activity.SettingsActivityTest.click;
import static de.obsania.sunwatcher.activity.SettingsActivityTest.pick;
import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.os.Looper;
import android.preference.PreferenceManager;

import de.obsania.sunwatcher.MyApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ScaleSettingsTest {

    /**
     * Joins the summaries in day, month, year, total order with ", ", matching the expected
     * strings below.
     */
    static String summaries(ScaleSettings s) {
        return s.firstScalePreference.getSummary() + ", " + s.secondScalePreference.getSummary() + ", "
                + s.thirdScalePreference.getSummary() + ", " + s.fourthScalePreference.getSummary();
    }

    /**
     * The getters return numbers, so whole values print with ".0": picking "10" reads back as
     * 10.0.
     */
    static String maxima() {
        return MyApp.settings.getDayMaxY() + " " + MyApp.settings.getMonthMaxY() + " "
                + MyApp.settings.getYearMaxY() + " " + MyApp.settings.getTotalMaxY();
    }

    @Test
    public void listsShowTheChoiceAndTheChartsReadIt() {
        ScaleSettings s = Robolectric.buildActivity(ScaleSettings.class).setup().get();
        assertEquals("1.1 kW/kWp, 8 kWh/kWp, 200 kWh/kWp, 1400 kWh/kWp", summaries(s));
        pick(s, s.firstScalePreference, "1.5");
        pick(s, s.secondScalePreference, "10");
        pick(s, s.thirdScalePreference, "120");
        pick(s, s.fourthScalePreference, "1800");
        assertEquals("1.5 kW/kWp, 10 kWh/kWp, 120 kWh/kWp, 1800 kWh/kWp", summaries(s));
        // the values ChartBuilder takes as the top of each chart
        assertEquals("1.5 10.0 120.0 1800.0", maxima());
    }

    @Test
    public void resetAsksFirstThenSetsTheDefaults() {
        // Must be committed before the activity is built, because the screen reads its summaries
        // when it is created.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(MyApp.settings.keyScaleDayMaxY, "0.6").putString(MyApp.settings.keyScaleMonthMaxY, "4")
                .putString(MyApp.settings.keyScaleYearMaxY, "250").putString(MyApp.settings.keyScaleTotalMaxY, "1000")
                .commit();
        ScaleSettings s = Robolectric.buildActivity(ScaleSettings.class).setup().get();
        String changed = "0.6 kW/kWp, 4 kWh/kWp, 250 kWh/kWp, 1000 kWh/kWp";
        assertEquals(changed, summaries(s));

        click(s, s.resetPreference);
        // The negative button must leave both the summaries and the stored maxima unchanged.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Runs the work the click posted to the main looper, so any change would already be
        // visible to the checks.
        org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(changed, summaries(s));
        assertEquals("0.6 4.0 250.0 1000.0", maxima());

        click(s, s.resetPreference);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1.1 kW/kWp, 8 kWh/kWp, 200 kWh/kWp, 1400 kWh/kWp", summaries(s));
        assertEquals("1.1 8.0 200.0 1400.0", maxima());
    }
}
