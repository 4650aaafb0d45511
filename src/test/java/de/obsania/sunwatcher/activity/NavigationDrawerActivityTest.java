/*
 * Checks the navigation drawer shared by the chart screen and the plant list under Robolectric.
 * tap() clicks a drawer entry by its id the way a user does, frames() advances the main looper and
 * draws the window so the drawer's slide finishes, and the tests then check which activity was
 * started, which plant the chart shows, or whether the drawer is open.
 */
package de.obsania.sunwatcher.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;

import de.obsania.sunwatcher.MyApp;
import de.obsania.sunwatcher.R;
import de.obsania.sunwatcher.navdrawer.NavDrawerItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** The drawer of the chart screen: its entries, the toggle, and the Settings menu item. */
@RunWith(RobolectricTestRunner.class)
public class NavigationDrawerActivityTest {

    /** Taps the drawer entry with this id, as a user does. */
    static void tap(NavigationDrawerActivity screen, long id) {
        // Only entries count; other item types are skipped, and the position and id are passed to
        // the list's click as a tap would pass them.
        for (int i = 0; i < screen.drawerAdapter.getCount(); i++) {
            NavDrawerItem item = screen.drawerAdapter.getItem(i);
            if (item.getType() == NavDrawerItem.ITEM_TYPE_ENTRY && item.getId() == id) {
                screen.drawerList.performItemClick(null, i, id);
                return;
            }
        }
        // Fails the test when the drawer has no entry with that id.
        throw new AssertionError("no drawer entry " + id);
    }

    @Test
    public void plantEntrySwitchesTheChartAndOpensItFromThePlantList() {
        ActivityController<PortraitChartActivity> controller =
                Robolectric.buildActivity(PortraitChartActivity.class).setup();
        ChartActivity chart = controller.get();
        // A plant stored elsewhere shows up in the drawer on the next resume.
        long barn = MyApp.plantStore.addPlant(1, "Barn", "pv.barn");
        controller.pause().resume();
        tap(chart, barn);
        // The chart now shows the new plant, with its name at the end of the shown text.
        assertTrue(StartupTest.shown(chart).endsWith("| Barn"));
        assertEquals(barn, chart.getSelectedFacilityId());

        // The plant list shows no plant, so the entry opens that plant's chart.
        PlantListActivity list = Robolectric.buildActivity(PlantListActivity.class).setup().get();
        tap(list, barn);
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(PortraitChartActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(barn, opened.getLongExtra("_id", -1));
    }

    @Test
    public void allFacilitiesOpensThePlantListAndSettingsItsScreen() {
        ChartActivity chart = Robolectric.buildActivity(PortraitChartActivity.class).setup().get();
        // Id -10 is the drawer entry that opens the plant list.
        tap(chart, -10);
        assertEquals(PlantListActivity.class.getName(),
                shadowOf(chart).getNextStartedActivity().getComponent().getClassName());
        shadowOf(chart).clickMenuItem(R.id.settings);
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(chart).getNextStartedActivity().getComponent().getClassName());
    }

    /** Lets the drawer's slide run: the frames the screen would draw in a second. */
    static void frames(Activity screen) {
        // Three rounds of 400 ms each draw the window onto a 320×480 bitmap, so 1.2 s pass and the
        // slide animation advances as on a screen.
        Canvas canvas = new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
            screen.getWindow().getDecorView().draw(canvas);
        }
    }

    @Test
    public void homeTogglesTheDrawer() {
        ChartActivity chart = Robolectric.buildActivity(PortraitChartActivity.class).setup().get();
        shadowOf(chart).clickMenuItem(android.R.id.home);
        frames(chart);
        // Once open, a second Home press must close the drawer fully, so not even partly visible.
        assertTrue(chart.drawerLayout.isDrawerOpen(chart.drawerList));
        shadowOf(chart).clickMenuItem(android.R.id.home);
        frames(chart);
        assertFalse(chart.drawerLayout.isDrawerVisible(chart.drawerList));
    }
}
