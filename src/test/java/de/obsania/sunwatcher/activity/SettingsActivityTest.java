/*
 * Robolectric tests for the main settings screen: which screens, links and dialogs its entries
 * open, the plant list and its create-new entry, the default-plant choice, the language switch
 * with its restart, and the auto-update switch. The static click and pick helpers are also used by
 * ScaleSettingsTest. Both drain the main looper after acting, so listeners, dialogs and started
 * activities are in place before anything is asserted. Started activities are taken one at a time
 * through next, which yields null when nothing was started.
 */
package de.obsania.sunwatcher.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;

import de.obsania.sunwatcher.MyApp;
import de.obsania.sunwatcher.R;
import de.obsania.sunwatcher.model.NamedItem;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /** Clicks a preference as its list row would. */
    static void click(android.preference.PreferenceActivity a, Preference p) {
        // Passing the screen makes this act as a row tap, running the preference's click handling
        // or opening its dialog.
        p.performClick(a.getPreferenceScreen());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens a list preference and picks the entry with the given value. */
    static void pick(android.preference.PreferenceActivity a, Preference p, String value) {
        click(a, p);
        // Relies on the click having opened a dialog, since the latest alert dialog is used;
        // findIndexOfValue maps the value to its row, and the cast limits pick to list
        // preferences.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(((ListPreference) p).findIndexOfValue(value));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Preference pref(SettingsActivity a, String key) {
        return a.findPreference(key);
    }

    static SettingsActivity open() {
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    static Intent next(SettingsActivity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void entriesOpenTheirScreensAndDialogs() {
        // Two plants are added to the demo plant; only the Garage id is kept, for checking the
        // editor's extra.
        MyApp.plantStore.addPlant(1, "Roof", "");
        long garage = MyApp.plantStore.addPlant(9, "Garage", "");
        SettingsActivity a = open();
        PreferenceCategory plants = (PreferenceCategory) pref(a, MyApp.settings.keyCategoryFacilities);
        assertEquals(4, plants.getPreferenceCount()); // with the demo plant
        Preference garagePref = null;
        // Rows 0 to 2 hold the three plants and row 3 is the create-new entry (asserted below), so
        // the search stops before it.
        for (int i = 0; i < 3; i++) {
            if ("Garage".equals(plants.getPreference(i).getTitle())) garagePref = plants.getPreference(i);
        }
        click(a, garagePref);
        Intent edit = next(a);
        assertEquals(FacilityEdit.class.getName(), edit.getComponent().getClassName());
        // The editor gets the plant id as the "_id" long extra; with 0 as the default, a missing
        // extra fails.
        assertEquals(garage, edit.getLongExtra("_id", 0));
        assertSame(pref(a, MyApp.settings.keyCreateNew), plants.getPreference(3));

        String[][] screens = {
                {MyApp.settings.keyAutoupdateSettings, AutoupdateSettings.class.getName()},
                {MyApp.settings.keyDatatools, DataToolsActivity.class.getName()},
                {MyApp.settings.keyScaleSettings, ScaleSettings.class.getName()}};
        // Each click must start exactly the named screen; next consumes that intent, so each entry
        // is checked on its own.
        for (String[] s : screens) {
            click(a, pref(a, s[0]));
            assertEquals(s[1], next(a).getComponent().getClassName());
        }
        click(a, pref(a, MyApp.settings.keyHomepage));
        assertEquals("http://www.example.com/sunwatcher/", next(a).getDataString());
        click(a, pref(a, MyApp.settings.keyRate));
        Intent rate = next(a);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=de.obsania.sunwatcher", rate.getDataString());

        // The about dialog holds the what's-new label and the licenses dialog, opened after
        // dismissing it, must not; that label tells the two apart.
        click(a, pref(a, MyApp.settings.keyAbout));
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.label_whats_new));
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        click(a, pref(a, MyApp.settings.keyLicenses));
        AlertDialog licenses = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(licenses.isShowing());
        assertNull(licenses.findViewById(R.id.label_whats_new));
    }

    @Test
    public void createNewMakesThePlantOfTheChosenTypeOrShowsTheError() {
        SettingsActivity a = open();
        // Picking value "13" creates a plant with that logger type, so the list grows from the
        // demo plant alone to 2 entries.
        pick(a, pref(a, MyApp.settings.keyCreateNew), "13");
        assertEquals(2, MyApp.plantStore.getPlantList().size());
        // The highest _id is the row just inserted; its id must match the one passed to the
        // editor.
        long id = android.database.DatabaseUtils.longForQuery(MyApp.facilityRepository.getDatabase(),
                "SELECT max(_id) FROM anlagen", null);
        assertEquals(13, android.database.DatabaseUtils.longForQuery(MyApp.facilityRepository.getDatabase(),
                "SELECT logger_type FROM anlagen WHERE _id = ?", new String[] {"" + id}));
        Intent edit = next(a);
        assertEquals(FacilityEdit.class.getName(), edit.getComponent().getClassName());
        assertEquals(id, edit.getLongExtra("_id", 0));

        // A failing insert (say, a full disk) shows the error and opens nothing.
        MyApp.facilityRepository.getDatabase().execSQL(
                "CREATE TRIGGER full BEFORE INSERT ON anlagen BEGIN SELECT RAISE(ABORT, 'full'); END");
        pick(a, pref(a, MyApp.settings.keyCreateNew), "1");
        // On failure no editor is started, the plant count stays at 2, and the dialog shows the
        // create-facility error text.
        assertNull(next(a));
        assertEquals(2, MyApp.plantStore.getPlantList().size());
        assertEquals(a.getString(R.string.settings_create_facility_error),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void defaultPlantListOrPlaceholder() {
        // The demo plant is deleted the way the editors do it.
        MyApp.plantStore.deletePlant(MyApp.plantStore.getPlantList().get(0).key);
        // Clears the stored default id, so the screen has no default plant to show.
        MyApp.settings.resetDefaultFacility();
        SettingsActivity a = open();
        // With no plants, row 1 of the common category is a disabled plain preference carrying the
        // default-plant title instead of a list.
        Preference none = ((PreferenceCategory) pref(a, MyApp.settings.keyCategoryCommon)).getPreference(1);
        assertEquals(a.getString(R.string.label_pref_default_facility), none.getTitle());
        assertFalse(none.isEnabled());
        assertFalse(none instanceof ListPreference);

        MyApp.plantStore.addPlant(1, "Roof", "");
        MyApp.plantStore.addPlant(2, "Barn", "");
        NamedItem first = MyApp.plantStore.getPlantList().get(0), other = MyApp.plantStore.getPlantList().get(1);
        a = open();
        // Once plants exist, the key resolves to a list preference; the first listed plant is both
        // the summary and the stored default without any pick.
        ListPreference def = (ListPreference) pref(a, MyApp.settings.keyDefaultFacility);
        assertEquals(first.label, def.getSummary());
        assertEquals(first.key, MyApp.settings.getDefaultFacilityId());
        // The entry values are plant keys as strings, so the pick is made with "" + key.
        pick(a, def, "" + other.key);
        assertEquals(other.label, def.getSummary());
        assertEquals(other.key, MyApp.settings.getDefaultFacilityId());
    }

    @Test
    public void languageIsAppliedAndOkRestartsTheApp() {
        SettingsActivity a = open();
        // Picking "de" changes the JVM default locale and the activity's resource configuration
        // together, and sets the summary to the language's own name.
        pick(a, pref(a, MyApp.settings.keyLanguage), "de");
        assertEquals("de", Locale.getDefault().getLanguage());
        assertEquals("de", a.getBaseContext().getResources().getConfiguration().locale.getLanguage());
        assertEquals("Deutsch", pref(a, MyApp.settings.keyLanguage).getSummary());
        AlertDialog restart = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(a.getString(R.string.label_restart_required), shadowOf(restart).getMessage().toString());
        // OK must start DefaultView with FLAG_ACTIVITY_CLEAR_TOP set, which is checked by masking
        // the flags.
        restart.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent restartIntent = next(a);
        assertEquals(DefaultView.class.getName(), restartIntent.getComponent().getClassName());
        assertTrue((restartIntent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // A freshly opened screen loads German strings; picking the empty value makes the next
        // opened screen show English again.
        SettingsActivity restarted = open();
        assertEquals("Sprache", pref(restarted, MyApp.settings.keyLanguage).getTitle());
        pick(restarted, pref(restarted, MyApp.settings.keyLanguage), ""); // System
        assertEquals("Language", pref(open(), MyApp.settings.keyLanguage).getTitle());
    }

    @Test
    public void autoUpdateSwitchSetsTheAlarmAndOffClearsTheStatus() {
        AlarmManager am = (AlarmManager) MyApp.appContext.getSystemService(Context.ALARM_SERVICE);
        // The seeded status becomes the summary of the auto-update entry.
        MyApp.settings.setAutoUpdateStatus("Last run: ok");
        SettingsActivity a = open();
        Preference autoupdate = pref(a, MyApp.settings.keyAutoupdateSettings);
        assertEquals("Last run: ok", autoupdate.getSummary());
        Preference onOff = pref(a, MyApp.settings.keyAutoupdate);
        // The first click turns the switch on: it enables the setting and schedules an alarm,
        // leaving the status as it was. The second click turns it off, clears the alarm and sets
        // the status to a single space.
        click(a, onOff);
        assertTrue(MyApp.settings.isAutoUpdateEnabled());
        assertNotNull(shadowOf(am).getNextScheduledAlarm());
        assertEquals("Last run: ok", MyApp.settings.getAutoUpdateStatus());
        click(a, onOff);
        assertFalse(MyApp.settings.isAutoUpdateEnabled());
        assertNull(shadowOf(am).getNextScheduledAlarm());
        assertEquals(" ", MyApp.settings.getAutoUpdateStatus());
    }
}
