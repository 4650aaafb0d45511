/*
 * Robolectric tests render the small and the resizable home-screen widget for the demo plant
 * through the shadow widget manager. storeDay writes the same two series through saveProfiles and
 * saveDailyProfiles. The small widget is refreshed through WidgetUpdater.updateAllWidgets for a
 * given day, and the resizable one by calling its provider's onUpdate, which takes no date. The
 * checks cover the shown texts, the chart bitmap size in dp and the intents started by a tap; the
 * last test checks that delete broadcasts clear the stored widget settings.
 */
package de.obsania.sunwatcher.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import de.obsania.sunwatcher.MyApp;
import de.obsania.sunwatcher.R;
import de.obsania.sunwatcher.activity.PortraitChartActivity;
import de.obsania.sunwatcher.activity.WidgetResizeTestConfigActivity;
import de.obsania.sunwatcher.model.AppSettings;
import de.obsania.sunwatcher.model.Series;
import de.obsania.sunwatcher.model.TimeSeriesPoint;
import de.obsania.sunwatcher.util.WidgetUpdater;

import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * The two home-screen widgets on the demo plant (10120 Wp, 950 kWh/kWp, February 4.44 %,
 * 43.01 ct/kWh in €), with a day of 36 kWh stored as a download stores it (two inverters,
 * 1200 W and 2400 W from 08:00 to 18:00).
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetProvidersTest {
    final Application app = RuntimeEnvironment.getApplication();
    final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
    /**
     * Read when the test instance is built, from the plant the settings name as default.
     */
    final AppSettings demo = MyApp.plantStore.getPlant(MyApp.settings.getDefaultFacilityId());

    /** Stores the 36 kWh day for the demo plant. */
    public static void storeDay(AppSettings plant, int year, int month, int day) {
        Series[] series = new Series[2];
        for (int s = 0; s < 2; s++) {
            series[s] = new Series();
            // 288 points are one day in 5-minute steps.
            series[s].points = new TimeSeriesPoint[288];
            for (int i = 0; i < 288; i++) {
                series[s].points[i] = new TimeSeriesPoint();
                // valueB rises by (s + 1) * 100 per step between i = 96 (08:00) and i = 216
                // (18:00) and stays flat outside. Series 0 thus climbs from 1000 to 13000 and
                // series 1 from 1000 to 25000, 12000 + 24000 = 36000 together, which the class
                // comment gives as 36 kWh.
                series[s].points[i].valueB = 1000 + (s + 1) * 100 * Math.max(0, Math.min(i - 96, 120));
            }
        }
        MyApp.plantStore.saveProfiles(plant, year, month, day, series);
        MyApp.plantStore.saveDailyProfiles(plant, year, month, day, series);
    }

    /** The widget's texts as shown: title, value, unit. */
    public static String texts(View widget) {
        // Joins title, value and unit with single spaces, for example "Demo 245 ( % )".
        return ((TextView) widget.findViewById(R.id.titel)).getText() + " "
                + ((TextView) widget.findViewById(R.id.ist_spez)).getText() + " "
                + ((TextView) widget.findViewById(R.id.unit_label)).getText();
    }

    static Bitmap chart(View widget) {
        // Expects the chart image view to hold a BitmapDrawable.
        return ((BitmapDrawable) ((ImageView) widget.findViewById(R.id.chart_imageview)).getDrawable()).getBitmap();
    }

    Intent tap(View widget, int id) {
        widget.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Returns null when the tap started no activity.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void smallWidgetShowsThePercentOfTheRefreshedDayAndOpensItsChart() {
        // Month 1 is zero-based, so this is 10 February 2024; the 29 days in the next comment are
        // that month's.
        storeDay(demo, 2024, 1, 10);
        int id = widgets.createWidget(WidgetKleinProvider.class, R.layout.widget_klein_layout);
        MyApp.settings.saveKleinWidget(id, demo.id, 40);
        WidgetUpdater.updateAllWidgets(2024, 1, 10);
        shadowOf(Looper.getMainLooper()).idle();
        View widget = widgets.getViewFor(id);
        // 36 kWh of 950 kWh/kWp * 10.12 kWp * 4.44 % / 29 days = 14.72 kWh
        assertEquals("Demo 245 ( % )", texts(widget));
        assertEquals(0xFFFFC800, ((TextView) widget.findViewById(R.id.titel)).getCurrentTextColor());
        // The time label must read like "10.02. 14:30".
        assertTrue(((TextView) widget.findViewById(R.id.zeit)).getText().toString().matches("\\d\\d\\.\\d\\d\\. \\d\\d:\\d\\d"));
        // The small widget draws its chart at 148 × 72 dp.
        assertEquals(MyApp.settings.dpToPxInt(148), chart(widget).getWidth());
        assertEquals(MyApp.settings.dpToPxInt(72), chart(widget).getHeight());
        Intent chart = tap(widget, R.id.widget);
        assertEquals(PortraitChartActivity.class.getName(), chart.getComponent().getClassName());
        assertEquals(demo.id, chart.getLongExtra("_id", -1));
        GregorianCalendar day = new GregorianCalendar();
        day.setTime((Date) chart.getSerializableExtra("KEY_DATE"));
        // Compares day of year and year only, so the time of day in the date extra does not
        // matter.
        assertEquals(new GregorianCalendar(2024, 1, 10).get(GregorianCalendar.DAY_OF_YEAR), day.get(GregorianCalendar.DAY_OF_YEAR));
        assertEquals(2024, day.get(GregorianCalendar.YEAR));
    }

    @Test
    public void resizableWidgetShowsIncomeOrSpecificYieldAtItsStoredSize() {
        GregorianCalendar now = new GregorianCalendar();
        // onUpdate gets no date, so the day is stored for today.
        storeDay(demo, now.get(GregorianCalendar.YEAR), now.get(GregorianCalendar.MONTH), now.get(GregorianCalendar.DAY_OF_MONTH));
        int id = widgets.createWidget(WidgetResizeTestProvider.class, R.layout.widget_resizetest_layout);
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        // The stored 100 × 50 dp size sets the chart bitmap, and value 30 shows income: 3600 ct ·
        // 0.43 ≈ 1548 ct = 15.48 €.
        MyApp.settings.saveResizeTestWidget(id, demo.id, 30, 100, 50);
        widgets.getAppWidgetProviderFor(id).onUpdate(app, manager, new int[] {id});
        View widget = widgets.getViewFor(id);
        assertEquals("Demo 15.48 ( € )", texts(widget)); // 36 kWh * 43.01 ct
        assertEquals(MyApp.settings.dpToPxInt(100), chart(widget).getWidth());
        assertEquals(MyApp.settings.dpToPxInt(50), chart(widget).getHeight());
        // Sizes of -1 fall back to a width of 148 dp, and value 20 shows the specific yield: 36 /
        // 10.12 ≈ 3.56.
        MyApp.settings.saveResizeTestWidget(id, demo.id, 20, -1, -1);
        widgets.getAppWidgetProviderFor(id).onUpdate(app, manager, new int[] {id});
        widget = widgets.getViewFor(id);
        assertEquals("Demo 3.56 ( kWh/kWp )", texts(widget)); // 36 kWh / 10.12 kWp
        assertEquals(MyApp.settings.dpToPxInt(148), chart(widget).getWidth());
        // The settings button opens the config activity for the same widget id.
        Intent settings = tap(widget, R.id.open_widget_settings);
        assertEquals(WidgetResizeTestConfigActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals(id, settings.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
    }

    @Test
    public void removedWidgetsLoseTheirSettings() {
        // Ids 7 and 8 have no widget created; only their settings are stored.
        MyApp.settings.saveKleinWidget(7, demo.id, 10);
        MyApp.settings.saveResizeTestWidget(8, demo.id, 10, 100, 50);
        for (Class<?> provider : new Class<?>[] {WidgetKleinProvider.class, WidgetResizeTestProvider.class}) {
            // Each delete broadcast is addressed to its own provider class, and the idle delivers
            // both before the checks.
            Intent deleted = new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).setClass(app, provider);
            app.sendBroadcast(deleted.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, provider == WidgetKleinProvider.class ? 7 : 8));
        }
        shadowOf(Looper.getMainLooper()).idle();
        // Removed settings read back as -1.
        assertEquals(-1, MyApp.settings.getKleinWidgetId(7));
        assertEquals(-1, MyApp.settings.getKleinWidgetValue(7));
        assertEquals(-1, MyApp.settings.getResizeTestWidgetId(8));
        assertEquals(-1, MyApp.settings.getResizeTestBitmapWidth(8));
    }
}
