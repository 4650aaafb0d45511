/*
 * Robolectric tests drive the plant list inside PlantListActivity, then check started activities,
 * toasts, settings and the SQLite rows of each plant. Each test seeds plants first and only then
 * calls start, which builds the activity, idles the main looper and takes the fragment from the
 * content frame. names, row and longPress find a plant by its position among the ListView's
 * laid-out children. confirm picks an action-mode item, presses a button in the confirm dialog and
 * polls the "AsyncTask" task fragment until no task is left. Database checks count rows per plant
 * id in the tables of facilityRepository.
 */
package de.obsania.sunwatcher.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import de.obsania.sunwatcher.MyApp;
import de.obsania.sunwatcher.R;
import de.obsania.sunwatcher.activity.FacilityEdit;
import de.obsania.sunwatcher.activity.PlantListActivity;
import de.obsania.sunwatcher.activity.PortraitChartActivity;
import de.obsania.sunwatcher.model.Reading;
import de.obsania.sunwatcher.model.InverterEntry;
import de.obsania.sunwatcher.navdrawer.NavDrawerItem;
import de.obsania.tasks.TaskFragment;

/** The plant list as the drawer opens it: open, edit, create, select, delete and erase plants. */
@RunWith(RobolectricTestRunner.class)
public class PlantListFragmentTest {
    /**
     * Set only by start, so every helper that uses act or list needs start to have run first.
     */
    PlantListActivity act;
    PlantListFragment list;

    /** A plant of the store with one day value (file cache or SQLite tables) and one inverter. */
    static long seed(String name, boolean blob) {
        // The first argument is the logger type, as plant in the download test passes it; every
        // seeded plant uses 2.
        long id = MyApp.plantStore.addPlant(2, name, "");
        // Set before the samples are saved, so the reading lands in the storage kind the flag
        // picks. The delete and erase tests mix both kinds.
        MyApp.plantStore.setBlobStorage(id, blob);
        Reading r = new Reading();
        r.inverter = 2014; r.year = 3; r.month = 5; r.day = 12; r.amount = 7.5;
        // One reading, so dataRows is 1 for a seeded plant whichever storage kind it uses, as the
        // erase and cancel tests assert.
        MyApp.plantStore.saveSamples(MyApp.plantStore.getPlant(id), Arrays.asList(r));
        InverterEntry wr = new InverterEntry();
        wr.plantId = id; wr.index = 1;
        // One inverter row, so an untouched plant has dataRows plus wechselrichter equal to 2.
        MyApp.plantStore.saveInverters(new TreeSet<InverterEntry>(Arrays.asList(wr)));
        return id;
    }

    static SQLiteDatabase db() {
        return MyApp.facilityRepository.getDatabase();
    }

    static long count(String table, long id) {
        // The plant table anlagen is keyed by _id and every other table by anlagen_id, so
        // count("tagesdaten", 5) runs "SELECT COUNT(*) FROM tagesdaten WHERE anlagen_id=?" with
        // "5" bound.
        return DatabaseUtils.longForQuery(db(), "SELECT COUNT(*) FROM " + table + " WHERE "
                + (table.equals("anlagen") ? "_id" : "anlagen_id") + "=?", new String[] {"" + id});
    }

    /**
     * Sums all four data tables, so the result does not depend on the storage kind a plant uses.
     */
    static long dataRows(long id) {
        return count("container", id) + count("tagesdaten", id) + count("stundendaten", id)
                + count("monatsdaten", id);
    }

    void start() {
        act = Robolectric.buildActivity(PlantListActivity.class,
                new Intent().putExtra("KEY_DATE", new Date())).setup().get();
        // Runs the work posted to the main looper during setup before the fragment is looked up.
        idle();
        list = (PlantListFragment) act.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    static void idle() {
        // Runs every task that is due on the paused main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    List<String> names() {
        List<String> names = new ArrayList<String>();
        ListView lv = list.getListView();
        // Only the children currently laid out are read, in list order; a row scrolled out of view
        // would be missing.
        for (int i = 0; i < lv.getChildCount(); i++)
            names.add(((TextView) lv.getChildAt(i).findViewById(R.id.text1)).getText().toString());
        return names;
    }

    View row(String name) {
        // An unknown name gives index -1, and getChildAt then returns null.
        return list.getListView().getChildAt(names().indexOf(name));
    }

    void longPress(String name) {
        ListView lv = list.getListView();
        int pos = names().indexOf(name);
        // Calls the long-click listener directly with item id 0 instead of simulating a touch; the
        // idle lets the action mode update.
        lv.getOnItemLongClickListener().onItemLongClick(lv, row(name), pos, 0);
        idle();
    }

    /** Picks the action item, then OK or Cancel in its confirm dialog; waits for the task. */
    void confirm(int action, int button) throws InterruptedException {
        // performIdentifierAction returns false if no handler took the item, which fails the test
        // here.
        assertTrue(list.actionMode.getMenu().performIdentifierAction(action, 0));
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idle();
        TaskFragment tasks = (TaskFragment) act.getSupportFragmentManager().findFragmentByTag("AsyncTask");
        // Polls at most 1000 times with 10 ms sleeps, about ten seconds, idling each time so that
        // results posted to the main thread are handled. After Cancel no task starts and the loop
        // ends at once.
        for (int i = 0; i < 1000 && tasks.hasTask(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertFalse(tasks.hasTask());
    }

    @Test
    public void rowTapOpensThePlantsChart() {
        long roof = seed("Roof", true);
        start();
        // Demo is already in the store next to the seeded plant.
        assertTrue(names().containsAll(Arrays.asList("Demo", "Roof")));
        ListView lv = list.getListView();
        int pos = names().indexOf("Roof");
        // Passes the adapter's own item id, and the chart intent's _id must equal the seeded
        // plant's id.
        lv.performItemClick(row("Roof"), pos, lv.getItemIdAtPosition(pos));
        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals(PortraitChartActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(roof, next.getLongExtra("_id", -1));
    }

    @Test
    public void editImageOpensThePlantsEditor() {
        long roof = seed("Roof", true);
        start();
        row("Roof").findViewById(R.id.imageview1).performClick();
        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals(FacilityEdit.class.getName(), next.getComponent().getClassName());
        assertEquals(roof, next.getLongExtra("_id", -1));
    }

    @Test
    public void createStoresAPlantOfTheChosenTypeAndOpensItsEditor() {
        start();
        shadowOf(act).clickMenuItem(R.id.create_new_plant);
        idle();
        // Here list index 9 leads to logger_type 10 being stored, as the assertion below checks.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(9); // PowerDog
        idle();
        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals(FacilityEdit.class.getName(), next.getComponent().getClassName());
        long id = next.getLongExtra("_id", -1);
        assertEquals(10, DatabaseUtils.longForQuery(db(), "SELECT logger_type FROM anlagen WHERE _id=?",
                new String[] {"" + id}));
    }

    @Test
    public void failedCreateShowsTheErrorToast() {
        start();
        // The trigger aborts every insert into anlagen, so creating any plant type fails and only
        // the error toast is expected.
        db().execSQL("CREATE TRIGGER full BEFORE INSERT ON anlagen BEGIN SELECT RAISE(ABORT, 'full'); END");
        shadowOf(act).clickMenuItem(R.id.create_new_plant);
        idle();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        idle();
        assertNull(shadowOf(act).getNextStartedActivity());
        assertEquals(act.getString(R.string.settings_create_facility_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void selectionSwitchesBetweenSingleAndMultiMenu() {
        seed("Roof", true);
        seed("Barn", true);
        start();
        // A long press starts the single-selection mode with a count of "1" in the title; checking
        // a second row switches to the multi menu.
        longPress("Roof");
        assertEquals("single", list.actionMode.getTag());
        assertEquals("1", list.actionMode.getTitle());
        assertNotNull(list.actionMode.getMenu().findItem(R.id.delete_plant));
        row("Barn").findViewById(R.id.checkbox1).performClick();
        assertEquals("multi", list.actionMode.getTag());
        assertEquals("2", list.actionMode.getTitle());
        // a row tap in the mode toggles the row instead of opening the chart
        ListView lv = list.getListView();
        // With Roof toggled off only Barn stays selected, so the mode falls back to single;
        // unchecking Barn then ends the mode and actionMode becomes null.
        lv.performItemClick(row("Roof"), names().indexOf("Roof"), 0);
        assertNull(shadowOf(act).getNextStartedActivity());
        assertEquals("single", list.actionMode.getTag());
        assertEquals("1", list.actionMode.getTitle());
        row("Barn").findViewById(R.id.checkbox1).performClick();
        assertNull(list.actionMode);
    }

    @Test
    public void deleteRemovesPlantsWithTheirDataAndTheDefault() throws Exception {
        // Roof uses the file cache and Barn the tables, so one delete has to clear both storage
        // kinds. Barn is also the default plant.
        long roof = seed("Roof", true);
        long barn = seed("Barn", false);
        long shed = seed("Shed", true);
        MyApp.settings.setDefaultFacilityId(barn);
        start();
        longPress("Roof");
        longPress("Barn");
        confirm(R.id.delete_plant, DialogInterface.BUTTON_POSITIVE);
        for (long id : new long[] {roof, barn}) {
            assertEquals(0, count("anlagen", id) + dataRows(id) + count("wechselrichter", id));
        }
        // Shed keeps its seeded data row and inverter row, 1 + 1 = 2.
        assertEquals(2, dataRows(shed) + count("wechselrichter", shed));
        // The default plant was deleted, so the default id is reset to -1.
        assertEquals(-1, MyApp.settings.getDefaultFacilityId());
        assertEquals(Arrays.asList("Demo", "Shed"), names());
        List<String> drawer = new ArrayList<String>();
        // The drawer adapter's items are NavDrawerItem, and their labels must follow the delete.
        ListAdapter entries = ((ListView) act.findViewById(R.id.left_drawer)).getAdapter();
        for (int i = 0; i < entries.getCount(); i++)
            drawer.add(((NavDrawerItem) entries.getItem(i)).getLabel());
        assertTrue(drawer.contains("Shed"));
        assertFalse(drawer.contains("Roof") || drawer.contains("Barn"));
    }

    @Test
    public void deleteKeepsADefaultThatWasNotSelected() throws Exception {
        seed("Roof", true);
        long shed = seed("Shed", true);
        MyApp.settings.setDefaultFacilityId(shed);
        start();
        longPress("Roof");
        confirm(R.id.delete_plant, DialogInterface.BUTTON_POSITIVE);
        // The default is reset only when the default plant itself is among the deleted ones.
        assertEquals(shed, MyApp.settings.getDefaultFacilityId());
    }

    @Test
    public void eraseRemovesTheDataAndKeepsThePlants() throws Exception {
        long roof = seed("Roof", true);
        long barn = seed("Barn", false);
        long shed = seed("Shed", true);
        start();
        longPress("Roof");
        longPress("Barn");
        confirm(R.id.erase_data, DialogInterface.BUTTON_POSITIVE);
        for (long id : new long[] {roof, barn}) {
            assertEquals(0, dataRows(id));
            // Erasing keeps the anlagen row while the data rows go; the action mode is closed
            // afterwards.
            assertEquals(1, count("anlagen", id));
        }
        assertEquals(1, dataRows(shed));
        assertTrue(names().containsAll(Arrays.asList("Roof", "Barn", "Shed")));
        assertNull(list.actionMode);
    }

    @Test
    public void cancelLeavesPlantsAndData() throws Exception {
        long roof = seed("Roof", false);
        start();
        longPress("Roof");
        // Each confirm still asserts that no task is left, so Cancel must start none.
        confirm(R.id.delete_plant, DialogInterface.BUTTON_NEGATIVE);
        confirm(R.id.erase_data, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, count("anlagen", roof));
        assertEquals(1, dataRows(roof));
        assertTrue(names().contains("Roof"));
    }
}
