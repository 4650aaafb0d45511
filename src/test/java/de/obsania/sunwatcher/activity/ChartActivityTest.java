/*
 * Exercises the chart screen on the app's default demo plant. setUp stores a day of readings
 * through WidgetProvidersTest.storeDay, followed by that month's totals, and turns on real spinner
 * selection. open builds PortraitChartActivity for a date and plant and selects the period in the
 * action bar navigation. Going by the titles the tests check, 0 is day, 1 month, 2 year and 3
 * total. Only after that does it start counting views added to the chart container as redraws. The
 * helpers read series, colours and labels from the drawn chart and simulate swipes. The tests
 * cover the four periods, stacked inverters, period, plant and date steps, chart settings, reload
 * and download.
 */
package de.obsania.sunwatcher.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.obsania.sunwatcher.MyApp;
import de.obsania.sunwatcher.R;
import de.obsania.sunwatcher.model.AppSettings;
import de.obsania.sunwatcher.receiver.WidgetProvidersTest;
import de.obsania.sunwatcher.service.ReloadService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The chart screen on the demo plant (2 inverters, 10120 Wp, 950 kWh/kWp, February 4.44 %), with one
 * day of SunWatch meter readings stored as a download stores them: inverter 1 gives 1200 W and
 * inverter 2 2400 W from 08:00 to 18:00 on 10 Feb 2024 (12 and 24 kWh).
 */
@RunWith(RobolectricTestRunner.class)
public class ChartActivityTest {
    /**
     * 950 kWh/kWp × 10120 Wp gives 9,614,000 Wh a year; 4.44 % of that is 426,861.6 Wh, about
     * 426.9 kWh for February.
     */
    static final double EXPECTED_FEB = 950.0 * 10120 * 4.44 / 100; // Wh
    AppSettings demo;
    ChartActivity screen;
    /**
     * Counts only draws after open has installed the listener, so the first chart is not counted.
     */
    int redraws;

    @Before
    public void setUp() {
        // Spinner selection as on a device: one listener call per selection.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        demo = MyApp.plantStore.getPlant(MyApp.settings.getDefaultFacilityId());
        // Calendar months count from 0, so this is 10 Feb 2024.
        store(2024, 1, 10);
    }

    @After
    public void tearDown() {
        // Clearing the property keeps real spinner selection from reaching other tests in the same
        // run.
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    void store(int year, int month, int day) {
        WidgetProvidersTest.storeDay(demo, year, month, day);
        // The month totals are saved after the day, so the month, year and total charts include
        // it.
        MyApp.plantStore.saveMonthTotals(demo, year, month);
    }

    ChartActivity open(int period, int year, int month, int day) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PortraitChartActivity.class);
        // The date travels as a java.util.Date; the month is 0-based here too.
        intent.putExtra("KEY_DATE", new GregorianCalendar(year, month, day).getTime());
        intent.putExtra("_id", demo.id);
        screen = Robolectric.buildActivity(PortraitChartActivity.class, intent).setup().get();
        // The period is set after setup; idle() lets the chart for it be drawn before the counter
        // starts.
        screen.getSupportActionBar().setSelectedNavigationItem(period);
        idle();
        ((ViewGroup) screen.findViewById(R.id.chart_container)).setOnHierarchyChangeListener(
                new ViewGroup.OnHierarchyChangeListener() {
                    // Each view added to the chart container counts as one redraw.
                    public void onChildViewAdded(View parent, View child) { redraws++; }
                    public void onChildViewRemoved(View parent, View child) { }
                });
        return screen;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    org.a.a.f chart() {
        ViewGroup container = (ViewGroup) screen.findViewById(R.id.chart_container);
        // The chart is read from the container's first child, so this only works after a chart
        // view has been added.
        return (org.a.a.f) ((org.a.b_2) container.getChildAt(0)).chart;
    }

    String title() {
        return ((TextView) screen.findViewById(R.id.titel)).getText().toString();
    }

    org.a.b.e series(String title) {
        // Titles are matched by prefix, so "Demo" finds a title that carries more text; the first
        // match wins, and null means absent, which the tests use to check that a series is
        // missing.
        for (org.a.b.e s : chart().dataset.series) if (s.title.startsWith(title)) return s;
        return null;
    }

    int color(String title) {
        // The renderer is taken at the series' own index, so series and renderers must keep the
        // same order.
        return chart().renderer.seriesRenderers.get(chart().dataset.series.indexOf(series(title))).color;
    }

    static double y(org.a.b.e s, double x) {
        // Takes the y at the first x equal to the given one; an x that is not there gives index
        // -1, and get throws.
        return s.yValues.get(s.xValues.indexOf(x));
    }

    void fling(float dx, float dy) {
        View view = screen.findViewById(R.id.chart);
        long t = SystemClock.uptimeMillis();
        // A down, a halfway move and an up within 20 ms form a fast swipe from (400, 400);
        // negative dx goes left and negative dy goes up.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 400, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 400 + dx / 2, 400 + dy / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 400 + dx, 400 + dy, 0));
        idle();
    }

    @Test
    public void dayChartShowsTheSlotsTheReferenceAndTheTopScaleLabel() {
        // Stored before opening, so the chart's top y label shows it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("scale_day_max_y", "1.5").commit();
        open(0, 2024, 1, 10);
        assertEquals("2024 - 02 - 10", title());
        View chartView = ((ViewGroup) screen.findViewById(R.id.chart_container)).getChildAt(0);
        assertTrue(chartView.getHeight() > screen.getWindow().getDecorView().getHeight() / 2); // the ad takes none
        org.a.b.e bars = series("Demo");
        // x counts 5 minute slots from 05:00: slot 36 is 08:00 with 0 W, and slot 37 is 08:05, the
        // first slot with power.
        assertEquals(204, bars.xValues.size()); // 05:00 to 22:00 in 5 minute slots
        assertEquals(0, y(bars, 36), 0);
        assertEquals(3600, y(bars, 37), 0.01); // 08:05: 1200 W + 2400 W
        assertEquals(0xFFFFC800, color("Demo"));
        // 3600 W against the 10120 Wp peak is 3600 / 10120 = 35.57 %.
        assertEquals("[3,600 W = 35.57%]", bars.annotations.toString());
        // the dotted reference line: a tenth of the expected day yield
        org.a.b.e reference = chart().dataset.series.get(1);
        // 426,861.6 Wh / 29 days gives 14,719.4 Wh a day, and a tenth of that is 1,471.9.
        assertEquals(EXPECTED_FEB / 29 / 10, reference.yValues.get(0), 0.01);
        assertEquals(MyApp.settings.sollColor, chart().renderer.seriesRenderers.get(1).color);
        assertEquals("1.5", chart().renderer.yTextLabels.lastEntry().getValue());
    }

    @Test
    public void monthChartShowsTheDaysAndTheAveragesOfTheShownMonth() {
        MyApp.settings.chartSettings.showA = false; // kWh
        open(1, 2024, 1, 10);
        assertEquals("2024 - 02", title());
        // Day 10 holds 12 + 24 kWh = 36000 Wh.
        assertEquals(36000, y(series("Demo"), 10), 0.01);
        org.a.b.e reference = series("Reference");
        assertEquals("Reference-\u00d8=14.7", reference.title); // 426.9 kWh / 29 days
        assertEquals(EXPECTED_FEB / 29, reference.yValues.get(0), 0.01);
        // 36 kWh / 29 days gives 1.24, shown to one decimal; the average spans every day of the
        // month, not only days with data.
        assertEquals("Actual-\u00d8=1.2", series("Actual").title);
        assertEquals(36000.0 / 29, series("Actual").yValues.get(0), 0.01);
    }

    @Test
    public void monthChartOfTheRunningMonthProjectsTheRest() {
        Calendar now = new GregorianCalendar();
        int days = now.getActualMaximum(Calendar.DAY_OF_MONTH);
        int today = now.get(Calendar.DAY_OF_MONTH);
        // Today's readings are stored so that the running month has data.
        store(now.get(Calendar.YEAR), now.get(Calendar.MONTH), today);
        open(1, now.get(Calendar.YEAR), now.get(Calendar.MONTH), today);
        double expected = 950.0 * 10120 * demo.monthValues[now.get(Calendar.MONTH)] / 100;
        // The measured 36000 Wh plus the expected share of the remaining days: on day 10 of a
        // 30-day month, 36000 + 20 × expected / 30. The forecast line is this total spread over
        // all days.
        double projected = 36000 + (days - today) * expected / days;
        assertEquals(projected / days, series("Forecast").yValues.get(0), 0.01);
        assertEquals(expected / days, series("Reference").yValues.get(0), 0.01);
        assertNull(series("Actual"));
    }

    @Test
    public void yearChartShowsTheMonthsAndTheExpectedMonthlyValues() {
        open(2, 2024, 1, 10);
        assertEquals("2024", title());
        org.a.b.e bars = series("Demo");
        assertEquals(12, bars.xValues.size());
        // x counts months from 1, so 2 is February with 36000 Wh, and March at 3 is empty.
        assertEquals(36000, y(bars, 2), 0.01);
        assertEquals(0, y(bars, 3), 0);
        List<Double> monthLines = new ArrayList<Double>();
        for (org.a.b.e s : chart().dataset.series)
            if (s.xValues.size() == 2 && s.xValues.get(0) == 1.6) monthLines.add(s.yValues.get(0));
        assertEquals(EXPECTED_FEB, monthLines.get(0), 0.01);
        assertNotNull(series("Reference"));
        assertNull(series("Forecast"));
    }

    @Test
    public void totalChartShowsOneBarPerYearAndTheExpectedYear() {
        open(3, 2024, 1, 10);
        // x 1.0 is the first year, 2024, labelled by its last two digits.
        assertEquals("24'", chart().renderer.xTextLabels.get(1.0));
        assertEquals(36000, y(series("Demo"), 1), 0.01);
        // A whole year's expectation is 950 × 10120 = 9,614,000 Wh.
        assertEquals(950.0 * 10120, series("Reference").yValues.get(0), 0.01);
    }

    @Test
    public void stackedChartsDrawOneSeriesPerInverterInItsColour() {
        // Level 2 draws the inverters stacked.
        MyApp.settings.chartSettings.level = 2;
        open(0, 2024, 1, 10);
        assertEquals(3600, y(series("1(33%)"), 37), 0.01); // inverter 1 drawn over the total
        // The title carries each inverter's share of the day: 12 of 36 kWh is 33 % and 24 is 67 %.
        assertEquals(2400, y(series("2(67%)"), 37), 0.01);
        assertEquals(0xFFFF0000, color("1(33%)"));
        assertEquals(0xFF00FF00, color("2(67%)"));
        assertEquals("[2,400 W]", series("2(67%)").annotations.toString());
        fling(0, -300); // up: next period, the month
        // The month chart keeps the stacking: day 10 is 36000 for the top series and 24000 for
        // inverter 2.
        assertEquals(36000, y(series("1(33%)"), 10), 0.01);
        assertEquals(24000, y(series("2(67%)"), 10), 0.01);
    }

    @Test
    public void periodSwitchRedrawsOncePerStep() {
        open(0, 2024, 1, 10);
        screen.getSupportActionBar().setSelectedNavigationItem(2);
        idle();
        assertEquals("2024", title());
        // Choosing the year directly from the day costs one redraw, not one per step in between.
        assertEquals(1, redraws);
        fling(0, -300); // up: next period
        assertEquals(3, screen.getSupportActionBar().getSelectedNavigationIndex());
        assertEquals(2, redraws);
        // Two swipes down from the total go through the year to the month; together with the swipe
        // up, that adds three redraws.
        fling(0, 300); // down: back
        fling(0, 300);
        assertEquals("2024 - 02", title());
        assertEquals(4, redraws);
    }

    @Test
    public void plantSwitchByMenuAndTotalSwipeFollowsTheDrawer() {
        // A second plant makes the plant steps visible.
        long roof = MyApp.plantStore.addPlant(2, "Roof", "");
        open(0, 2024, 1, 10);
        assertTrue(screen.nextPlantItem.isVisible() && screen.prevPlantItem.isVisible());
        shadowOf(screen).clickMenuItem(R.id.next_plant);
        assertNotNull(series("Roof"));
        assertEquals(roof, screen.getSelectedFacilityId());
        shadowOf(screen).clickMenuItem(R.id.next_plant); // wraps to the first plant
        assertNotNull(series("Demo"));
        shadowOf(screen).clickMenuItem(R.id.prev_plant);
        assertNotNull(series("Roof"));
        screen.getSupportActionBar().setSelectedNavigationItem(3);
        idle();
        // In the total chart a sideways swipe changes the plant rather than the date; from Roof it
        // returns to Demo.
        fling(-300, 0); // left in the total chart: next plant
        assertNotNull(series("Demo"));
        assertEquals(demo.id, screen.getSelectedFacilityId());
    }

    @Test
    public void dateStepsBySwipeTodayAndPicker() {
        // 2024 is a leap year, so the day after 28 Feb is 29 Feb, and the day after that is 1
        // March.
        open(0, 2024, 1, 28);
        fling(-300, 0); // left: next day
        assertEquals("2024 - 02 - 29", title());
        fling(-300, 0);
        assertEquals("2024 - 03 - 01", title());
        fling(300, 0);
        assertEquals("2024 - 02 - 29", title());
        shadowOf(screen).clickMenuItem(R.id.today);
        Calendar now = new GregorianCalendar();
        assertEquals(String.format("%04d - %02d - %02d", now.get(Calendar.YEAR),
                now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH)), title());
        shadowOf(screen).clickMenuItem(R.id.change_date);
        idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Month 1 is February, matching the stored day.
        picker.updateDate(2024, 1, 10);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("2024 - 02 - 10", title());
        assertEquals(3600, y(series("Demo"), 37), 0.01);
    }

    @Test
    public void chartSettingsAreSavedAndApplied() {
        open(0, 2024, 1, 10);
        shadowOf(screen).clickMenuItem(R.id.chart_settings);
        idle();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The choices apply at once, without confirming the dialog, so the chart can be checked
        // between clicks.
        dialog.findViewById(R.id.mode_wr_rb).performClick();
        assertNotNull(series("1(33%)"));
        dialog.findViewById(R.id.mode_sum_rb).performClick();
        dialog.findViewById(R.id.wrlines_cb).performClick(); // one line per inverter
        dialog.findViewById(R.id.specific_cb).performClick(); // kW instead of kW/kWp
        // With one line per inverter and no stacking, the values are each inverter's own 1200 W
        // and 2400 W.
        assertEquals(1200, y(series("1"), 37), 0.01);
        assertEquals(2400, y(series("2"), 37), 0.01);
        assertEquals("kW", chart().renderer.yTitle);
        String saved = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getString("chart_settings", "");
        // The settings are saved as JSON text; the saved string becomes the failure message.
        assertTrue(saved, saved.contains("\"level\":1") && saved.contains("\"showC\":true")
                && saved.contains("\"showA\":false") && saved.contains("\"showB\":true"));
    }

    @Test
    public void reloadQueuesTheShownDateSpinsAndRedrawsOnceWhenDone() {
        Application app = RuntimeEnvironment.getApplication();
        open(0, 2024, 1, 10);
        shadowOf(screen).clickMenuItem(R.id.reload);
        // A reload queues three service starts in this order. Only 103 carries a day, and 101
        // carries no month.
        int[] actions = {103, 102, 101};
        for (int action : actions) {
            Intent queued = shadowOf(app).getNextStartedService();
            assertEquals(ReloadService.class.getName(), queued.getComponent().getClassName());
            assertEquals(action, queued.getIntExtra("KEY_INTENT_ACTION", 0));
            assertEquals(2024, queued.getIntExtra("KEY_YEAR", 0));
            assertEquals(demo.id, queued.getLongExtra("KEY_FACILITY_ID", 0));
            if (action != 101) assertEquals(1, queued.getIntExtra("KEY_JAVA_MONTH", -1));
            if (action == 103) assertEquals(10, queued.getIntExtra("KEY_DAY", 0));
        }
        // Starting the service with an empty intent makes the screen show the reload as running.
        ServiceController<ReloadService> service =
                Robolectric.buildService(ReloadService.class, new Intent()).create().startCommand(0, 1);
        idle();
        assertSame(screen.reloadIcon, screen.reloadMenuItem.getActionView());
        assertNotNull(screen.reloadIcon.getAnimation());
        // While the reload runs, the reload item's action view is the animated icon.
        screen.reloadIcon.performClick(); // a tap cancels
        assertEquals("ACTION_CANCEL_SERVICE", shadowOf(app).getNextStartedService().getAction());
        // When the service ends, the icon is removed and the chart is drawn exactly once.
        service.destroy();
        idle();
        assertNull(screen.reloadMenuItem.getActionView());
        assertEquals(1, redraws);
    }

    @Test
    public void reloadWithoutPlantDoesNothing() {
        // With the only plant deleted and reload limited to the shown plant, there is nothing to
        // queue.
        MyApp.plantStore.deletePlant(demo.id);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("pref_reload_all", false).commit(); // only the shown plant
        open(0, 2024, 1, 10);
        assertEquals(screen.getString(R.string.warning_no_facility), title());
        shadowOf(screen).clickMenuItem(R.id.reload);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    @Test
    public void downloadOpensTheShownMonth() {
        open(0, 2024, 1, 10);
        // With a single plant, the plant steps stay hidden.
        assertFalse(screen.nextPlantItem.isVisible()); // one plant: no plant steps
        shadowOf(screen).clickMenuItem(R.id.download);
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(DownloadActivity.class.getName(), started.getComponent().getClassName());
        String key = "de.obsania.sunwatcher.activity.DownloadActivity.KEY_";
        // The download covers the whole shown month: days 1 to 29 of February 2024, with month 1
        // being 0-based.
        assertEquals(1, started.getIntExtra(key + "VON_TAG", 0));
        assertEquals(29, started.getIntExtra(key + "BIS_TAG", 0));
        assertEquals(1, started.getIntExtra(key + "VON_MONAT", 0));
        assertEquals(1, started.getIntExtra(key + "BIS_MONAT", 0));
        assertEquals(2024, started.getIntExtra(key + "BIS_JAHR", 0));
        // The default true makes this check fail if the extra is missing.
        assertFalse(started.getBooleanExtra(key + "DOWNLOAD_ALL", true));
        assertEquals(demo.id, started.getLongExtra("_id", 0));
    }
}
