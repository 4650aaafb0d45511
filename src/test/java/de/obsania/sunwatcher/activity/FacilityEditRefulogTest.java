package de.obsania.sunwatcher.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.DatePicker;
import android.widget.EditText;

import de.obsania.sunwatcher.MyApp;
import de.obsania.sunwatcher.R;
import de.obsania.sunwatcher.model.AppSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import portal.RefulogPortal;

/** The REFUlog plant editor (type 15) against the REFUlog portal stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FacilityEditRefulogTest extends EditorTestBase {
    RefulogPortal refu = new RefulogPortal();
    RefulogPortal.User user = refu.user("Sunny", "p@ss w+rd");

    @Before
    public void start() throws Exception {
        refu.start();
        // Opening a type-15 plant through FacilityEdit must hand it on to FacilityEditRefulog.
        assertEquals(FacilityEditRefulog.class, open(15).getClass());
    }

    @After
    public void close() {
        refu.close();
    }

    @Test
    public void testWithOnePlantSavesItAndItsIdealEnergy() throws Exception {
        user.plant(4711, "Roof", 9.8);
        // The login is typed in lowercase while the portal user was registered as "Sunny", and the
        // test still succeeds; the plant, created with an empty name, ends up named with the
        // username as typed.
        testAccount("sunny", "p@ss w+rd");
        assertTrue(dialogText(), dialogText().contains("Connection OK"));
        AppSettings p = MyApp.plantStore.getPlant(id);
        assertEquals("Roof", p.loggerName);
        assertEquals(1, p.inverterCount);
        assertEquals(9800, p.peakPower);
        // The editor keeps the portal's plant id in ftpRemoteDir and the plant's time zone in
        // ftpHost.
        assertEquals("4711", p.ftpRemoteDir);
        assertEquals("Europe/Berlin", p.ftpHost);
        assertEquals("sunny", p.name);
        // 5380 kWh ideal energy a year on 9.8 kWp: 550 kWh/kWp; January's 150 kWh are 2.788 %.
        assertEquals(550, p.expectedYield);
        assertEquals(2.788, p.monthValues[0], 1e-9);
        assertEquals("100.0%", text(R.id.monatliche_verteilung));
        assertEquals("Roof", text(R.id.logger_name));
        assertEquals("4711", text(R.id.ftp_remotedir));
        assertEquals("Europe/Berlin", text(R.id.ftp_host));
    }

    @Test
    public void severalPlantsOfferThoseWithOutputAndSaveTheChosenOne() throws Exception {
        user.plant(4711, "Roof", 4.5);
        user.plant(4712, "Old", 0);
        user.plant(4713, "Barn", 9.8).timeZone = "Europe/Vienna";
        testAccount("Sunny", "p@ss w+rd");
        // Of three portal plants, the one with zero output is left out, so the list offers two,
        // with Barn second.
        assertEquals(2, dialog().getListView().getAdapter().getCount());
        assertEquals("Barn", dialog().getListView().getAdapter().getItem(1).toString());
        // Choosing Barn finishes the test with that plant's id, power and time zone.
        dialog().getListView().performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialogText(), dialogText().contains("Connection OK"));
        AppSettings p = MyApp.plantStore.getPlant(id);
        assertEquals("Barn", p.loggerName);
        assertEquals(9800, p.peakPower);
        assertEquals("4713", p.ftpRemoteDir);
        assertEquals("Europe/Vienna", p.ftpHost);
        // Importing days becomes possible once the plant is tested.
        assertTrue(edit.findViewById(R.id.import_days).isEnabled());
    }

    @Test
    public void missingOrWrongPasswordLeavesThePlantUntested() throws Exception {
        user.plant(4711, "Roof", 9.8);
        // A password of one space counts as missing, so the editor refuses before sending any
        // request to the portal.
        testAccount("Sunny", " ");
        assertTrue(dialogText(), dialogText().contains("Please enter: Password"));
        assertTrue(refu.requests.isEmpty());
        testAccount("Sunny", "guess");
        // A wrong password gets a 401 from the portal, which the dialog shows; the plant stays
        // untested with no inverters and import disabled.
        assertTrue(dialogText(), dialogText().contains("401"));
        assertEquals(0, MyApp.plantStore.getPlant(id).inverterCount);
        assertEquals("N/A -> Test Connection", text(R.id.logger_name));
        assertFalse(edit.findViewById(R.id.import_days).isEnabled());
    }

    @Test
    public void installDateIsSavedAndReopened() throws Exception {
        ((EditText) edit.findViewById(R.id.name)).setText("Home");
        click(R.id.inst_date);
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(2012, 4, 17);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Pausing the editor is what writes the fields to the store.
        ctl.pause();
        AppSettings p = MyApp.plantStore.getPlant(id);
        assertEquals(2012, p.installYear);
        assertEquals(4, p.installMonth);
        assertEquals(17, p.installDay);
        // Reopening goes through FacilityEdit again and must reach the same editor with the stored
        // date in the picker, month 4 being May since months are 0-based.
        assertEquals(FacilityEditRefulog.class, reopen().getClass());
        assertEquals("Home", text(R.id.name));
        click(R.id.inst_date);
        DatePicker picker = ((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker();
        assertEquals(2012, picker.getYear());
        assertEquals(4, picker.getMonth());
        assertEquals(17, picker.getDayOfMonth());
    }
}
