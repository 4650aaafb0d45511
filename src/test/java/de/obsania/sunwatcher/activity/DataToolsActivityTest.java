/*
 * Exercises the backup and restore buttons of DataToolsActivity under Robolectric, against a fake
 * Android data root that links to the app's real folder. setUp swaps Environment's static data
 * root before the screen is built, and tearDown puts it back so later tests in the same JVM see
 * the usual one. run() presses a button, confirms the dialog and waits for the toast the
 * background task ends with. plants() turns the plant list into a string, so the state after a
 * restore can be compared with the state before the backup.
 */
package de.obsania.sunwatcher.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Environment;
import android.os.Looper;

import de.obsania.sunwatcher.MyApp;
import de.obsania.sunwatcher.R;
import de.obsania.sunwatcher.service.BackgroundService;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.zip.GZIPInputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DataToolsActivityTest {

    DataToolsActivity screen;
    /**
     * The data directory Environment reported before setUp replaced its root, kept so tearDown can
     * restore it.
     */
    File dataDir;

    @Before
    public void setUp() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The device layout the screen relies on: <data>/data/<package> is the app's own folder.
        File appDir = RuntimeEnvironment.getApplication().getDatabasePath("sunwatcher.db").getParentFile().getParentFile();
        // The fake root sits next to the app's folder; only its data/<package> entry is needed,
        // and that entry is a symbolic link back to the real folder.
        File root = new File(appDir.getParentFile(), "android-data");
        new File(root, "data").mkdirs();
        Files.createSymbolicLink(new File(root, "data/" + appDir.getName().replace("-dataDir", "")).toPath(), appDir.toPath());
        dataDir = Environment.getDataDirectory();
        // Environment keeps its data root in a static field, so the replacement is visible to
        // every later caller until tearDown undoes it.
        ReflectionHelpers.setStaticField(Environment.class, "DIR_ANDROID_DATA", root);
        screen = Robolectric.buildActivity(DataToolsActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        ReflectionHelpers.setStaticField(Environment.class, "DIR_ANDROID_DATA", dataDir);
    }

    /** Presses the button, confirms, and waits for the task's toast. */
    String run(int button) throws Exception {
        // The toast count before the click lets the loop below tell a new toast from one left by
        // earlier work.
        int toasts = ShadowToast.shownToastCount();
        screen.findViewById(button).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Waits up to 1000 rounds of 10 ms, about ten seconds, idling the main looper each round
        // so results posted by the background task can run. If no new toast arrives, the latest
        // earlier toast's text is returned.
        for (int i = 0; i < 1000 && ShadowToast.shownToastCount() == toasts; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return ShadowToast.getTextOfLatestToast();
    }

    String plants() {
        return MyApp.plantStore.getPlantList().toString();
    }

    @Test
    public void backupThenRestoreBringsTheEarlierPlantsBack() throws Exception {
        MyApp.plantStore.addPlant(2, "Roof", "");
        String before = plants();
        File dir = new File(Environment.getExternalStorageDirectory(), "sunwatcher");
        assertEquals("OK -> " + dir.getAbsolutePath(), run(R.id.backup));
        // The first 15 bytes of the decompressed backup must spell the SQLite header, so the file
        // is a gzipped copy of the database.
        byte[] head = new byte[15];
        try (DataInputStream in = new DataInputStream(new GZIPInputStream(new FileInputStream(new File(dir, "sunwatcher.db.gzip"))))) {
            in.readFully(head);
        }
        assertEquals("SQLite format 3", new String(head, "US-ASCII"));

        // Removing the first plant and adding another makes the list differ from the backed-up one
        // before the restore.
        MyApp.plantStore.deletePlant(MyApp.plantStore.getPlantList().get(0).key);
        MyApp.plantStore.addPlant(1, "Barn", "");
        assertNotEquals(before, plants());
        assertEquals("OK", run(R.id.restore));
        assertEquals(before, plants());
    }

    @Test
    public void restoreWithoutBackupReportsTheErrorAndKeepsTheData() throws Exception {
        String before = plants();
        // With no backup file on storage, restore reports its failure through a toast starting
        // with "Error! ", and the plant list stays as it was.
        assertTrue(run(R.id.restore).startsWith("Error! "));
        assertEquals(before, plants());
    }

    @Test
    public void refusedWithoutExternalStorageOrWhileAServiceRuns() {
        String noStorage = screen.getString(R.string.common_no_external_storage);
        String running = screen.getString(R.string.warning_service_running);
        // Each case gives the storage state, the value of BackgroundService.running and the toast
        // expected for both buttons.
        String[][] cases = {{Environment.MEDIA_REMOVED, "false", noStorage}, {Environment.MEDIA_MOUNTED, "true", running}};
        try {
            for (String[] c : cases) {
                ShadowEnvironment.setExternalStorageState(c[0]);
                BackgroundService.running = Boolean.parseBoolean(c[1]);
                for (int button : new int[] {R.id.backup, R.id.restore}) {
                    // Resetting the toasts makes the latest toast the one this click produced.
                    ShadowToast.reset();
                    screen.findViewById(button).performClick();
                    assertEquals(c[2], ShadowToast.getTextOfLatestToast());
                    // A refused click must not open the confirmation dialog at all.
                    assertNull(ShadowAlertDialog.getLatestAlertDialog());
                }
            }
        } finally {
            // BackgroundService.running is static and shared with other tests, so it is cleared
            // even when an assertion fails.
            BackgroundService.running = false;
        }
    }
}
