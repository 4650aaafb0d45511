/*
 * Creates a small and a resizable widget for the demo plant, saves their settings, and checks the
 * small one's initial text. It then ends two services in turn and reads both widgets after each.
 * First a WakeLockService is created and destroyed. Then a ReloadService is run with action 103
 * for today, after a day has been stored. Texts are compared as WidgetProvidersTest.texts joins
 * them.
 */
package de.obsania.sunwatcher.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;

import de.obsania.sunwatcher.MyApp;
import de.obsania.sunwatcher.R;
import de.obsania.sunwatcher.model.AppSettings;
import de.obsania.sunwatcher.receiver.WidgetKleinProvider;
import de.obsania.sunwatcher.receiver.WidgetProvidersTest;
import de.obsania.sunwatcher.receiver.WidgetResizeTestProvider;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** The end of an automatic update or a reload refreshes both kinds of widget. */
@RunWith(RobolectricTestRunner.class)
public class WidgetRefreshTest {
    @Test
    public void finishedServicesRefreshBothWidgets() {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
        AppSettings demo = MyApp.plantStore.getPlant(MyApp.settings.getDefaultFacilityId());
        int small = widgets.createWidget(WidgetKleinProvider.class, R.layout.widget_klein_layout);
        int resizable = widgets.createWidget(WidgetResizeTestProvider.class, R.layout.widget_resizetest_layout);
        MyApp.settings.saveKleinWidget(small, demo.id, 10);
        MyApp.settings.saveResizeTestWidget(resizable, demo.id, 20, -1, -1);
        // Before any service has ended, the small widget shows no plant name and no unit.
        assertEquals("N/A 0.0 ( )", WidgetProvidersTest.texts(widgets.getViewFor(small)));

        // an automatic update without new data
        Robolectric.buildService(WakeLockService.class).create().destroy();
        // The widget refresh is only checked after idling the main looper, which runs the work
        // queued there.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Demo 0.0 ( kWh )", WidgetProvidersTest.texts(widgets.getViewFor(small)));
        assertEquals("Demo 0.00 ( kWh/kWp )", WidgetProvidersTest.texts(widgets.getViewFor(resizable)));

        // a reload of today that brought 36 kWh
        Calendar now = new GregorianCalendar();
        int year = now.get(Calendar.YEAR), month = now.get(Calendar.MONTH), day = now.get(Calendar.DAY_OF_MONTH);
        WidgetProvidersTest.storeDay(demo, year, month, day);
        // The month goes in under KEY_JAVA_MONTH as Calendar's 0-based value, while year and day
        // are as read.
        Intent request = new Intent(RuntimeEnvironment.getApplication(), ReloadService.class).putExtra("KEY_INTENT_ACTION", 103)
                .putExtra("KEY_YEAR", year).putExtra("KEY_JAVA_MONTH", month).putExtra("KEY_DAY", day);
        // The service is created, started once with the request and destroyed before the looper is
        // idled and the texts read.
        Robolectric.buildService(ReloadService.class, request).create().startCommand(0, 1).destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Demo 36.0 ( kWh )", WidgetProvidersTest.texts(widgets.getViewFor(small)));
        assertEquals("Demo 3.56 ( kWh/kWp )", WidgetProvidersTest.texts(widgets.getViewFor(resizable)));
    }
}
