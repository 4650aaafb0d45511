/*
 * Robolectric tests for the two widget configuration screens. Each screen is built with the widget
 * id as an extra and saves the chosen plant and unit into the settings; the resizable one also
 * saves its bitmap size. Each then finishes with RESULT_OK and the same id, and the widget's view
 * is updated. JUnit makes a new instance per test method, so the fields are rebuilt and each test
 * gets its own Roof plant next to the demo plant. Helpers select spinner items, list the units
 * spinner and check the saved result.
 */
package de.obsania.sunwatcher.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import de.obsania.sunwatcher.MyApp;
import de.obsania.sunwatcher.R;
import de.obsania.sunwatcher.receiver.WidgetKleinProvider;
import de.obsania.sunwatcher.receiver.WidgetProvidersTest;
import de.obsania.sunwatcher.receiver.WidgetResizeTestProvider;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** Placing a widget: the host starts the config screen with the new widget's id. */
@RunWith(RobolectricTestRunner.class)
public class WidgetConfigTest {
    final Application app = RuntimeEnvironment.getApplication();
    final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
    /**
     * addPlant returns the new plant's id, which is the plant each screen is expected to save.
     */
    final long roof = MyApp.plantStore.addPlant(1, "Roof", "127.0.0.1");

    <T extends Activity> T open(Class<T> screen, int widgetId) {
        // The screen reads this extra as the widget it configures.
        Intent intent = new Intent(app, screen).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static void choose(Activity screen, int spinner, int position) {
        ((Spinner) screen.findViewById(spinner)).setSelection(position);
        // Drains the main looper so the spinner's selection listener runs before the next step
        // reads its effect.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String units(Activity screen) {
        Spinner units = (Spinner) screen.findViewById(R.id.select_value_to_show);
        String all = "";
        // Lists the entries with spaces, then "-> " and the selected one, e.g. "kWh/kWp kWh % € ->
        // kWh/kWp".
        for (int i = 0; i < units.getCount(); i++) all += units.getItemAtPosition(i) + " ";
        return all + "-> " + units.getSelectedItem();
    }

    static void assertSaved(Activity screen, int widgetId) {
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The -1 default makes a result without the widget id fail.
        assertEquals(widgetId, shadowOf(screen).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
    }

    @Test
    public void smallWidgetScreenSavesThePlantAndUnitAndUpdatesTheWidget() {
        int id = widgets.createWidget(WidgetKleinProvider.class, R.layout.widget_klein_layout);
        WidgetKleinConfigActivity screen = open(WidgetKleinConfigActivity.class, id);
        assertEquals("kWh/kWp kWh % € -> kWh/kWp", units(screen)); // the demo plant's currency
        // Facility position 1 is expected to be Roof; unit position 1 is the kWh entry, which is
        // stored as 10.
        choose(screen, R.id.select_facility, 1);
        choose(screen, R.id.select_value_to_show, 1);
        screen.findViewById(R.id.save_button).performClick();
        assertSaved(screen, id);
        assertEquals(roof, MyApp.settings.getKleinWidgetId(id));
        assertEquals(10, MyApp.settings.getKleinWidgetValue(id));
        // The update goes to this widget's provider only (Robolectric would hand it to every
        // receiver of the action, so it is delivered as the system does).
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The last broadcast is taken as the update from saving, and it must name the small widget
        // provider as its component.
        Intent update = sent.get(sent.size() - 1);
        assertEquals(WidgetKleinProvider.class.getName(), update.getComponent().getClassName());
        widgets.getAppWidgetProviderFor(id).onReceive(app, update);
        // The widget text shows the plant name, the value 0.0 and the chosen kWh unit.
        assertEquals("Roof 0.0 ( kWh )", WidgetProvidersTest.texts(widgets.getViewFor(id)));
    }

    @Test
    public void resizableWidgetScreenRestoresAndSavesItsSettings() {
        int id = widgets.createWidget(WidgetResizeTestProvider.class, R.layout.widget_resizetest_layout);
        // Seeds Roof, unit value 40 and a 200 by 100 bitmap, so the screen can be checked to
        // restore them; value 40 shows as the "%" entry.
        MyApp.settings.saveResizeTestWidget(id, roof, 40, 200, 100);
        WidgetResizeTestConfigActivity screen = open(WidgetResizeTestConfigActivity.class, id);
        assertEquals("Roof", ((Spinner) screen.findViewById(R.id.select_facility)).getSelectedItem().toString());
        String currency = MyApp.plantStore.getPlant(roof).currency; // of the default locale
        assertEquals("kWh/kWp kWh % " + currency + " -> %", units(screen));
        assertEquals("200", ((EditText) screen.findViewById(R.id.value_bitmap_width)).getText().toString());
        assertEquals("100", ((EditText) screen.findViewById(R.id.value_bitmap_height)).getText().toString());
        // Index 3 is the currency entry, saved as 30; only the height is edited, so the width must
        // stay 200.
        choose(screen, R.id.select_value_to_show, 3);
        ((EditText) screen.findViewById(R.id.value_bitmap_height)).setText("120");
        screen.findViewById(R.id.save_button).performClick();
        // Runs the work the save posted to the main looper before the result and settings are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertSaved(screen, id);
        assertEquals(roof, MyApp.settings.getResizeTestWidgetId(id));
        assertEquals(30, MyApp.settings.getResizeTestWidgetValue(id));
        assertEquals(200, MyApp.settings.getResizeTestBitmapWidth(id));
        assertEquals(120, MyApp.settings.getResizeTestBitmapHeight(id));
        // With the currency unit the value shows two decimals, "0.00", where the kWh widget showed
        // "0.0".
        assertEquals("Roof 0.00 ( " + currency + " )", WidgetProvidersTest.texts(widgets.getViewFor(id)));
    }
}
