/*
 * Tests the editors of web-portal plants against portal objects from the portal package, each
 * holding accounts, plants or systems registered before start(). A test opens the editor for a
 * plant type through EditorTestBase's open(type), types into fields, starts the connection test or
 * an account test, and checks the dialog text and the stored plant; choose() picks an item from a
 * list dialog such as a plant selection. close() after each test shuts down any started portal.
 */
package de.obsania.sunwatcher.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import de.obsania.sunwatcher.MyApp;
import de.obsania.sunwatcher.R;
import de.obsania.sunwatcher.model.AppSettings;
import de.obsania.sunwatcher.model.InverterEntry;
import de.obsania.sunwatcher.service.BackgroundService;
import de.obsania.sunwatcher.service.ServiceMessageReceiver;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import portal.Portal;
import portal.PowerDogPortal;
import portal.PvLogPortal;
import portal.PvOutputPortal;
import portal.SuntrolPortal;

/** The editors of web-portal plants (PowerDog 10, PV-Log 12, PVOutput 13, SunTrol 14) against the portal stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class PortalEditorsTest extends EditorTestBase {
    /**
     * Set only when a test starts a portal; tests without one leave it null and close() skips it.
     */
    Portal portal;

    @After
    public void close() {
        if (portal != null)
            portal.close();
    }

    /** Picks an item of the latest (list) dialog. */
    static void choose(int item) {
        // Clicks position item of the latest dialog's list and idles so the editor handles the
        // choice.
        dialog().getListView().performItemClick(null, item, item);
        idle();
    }

    /**
     * A failed test leaves no inverters stored and the logger name at its untested text.
     */
    void assertUntested() {
        assertEquals(0, stored().inverterCount);
        assertEquals("N/A -> Test Connection", text(R.id.logger_name));
    }

    @Test
    public void powerDogTestsAccountAndPicksOneOfItsPowerDogs() throws Exception {
        PowerDogPortal dog = new PowerDogPortal();
        // "K77" ends up in ftpRemoteDir once a PowerDog is chosen.
        PowerDogPortal.Account account = dog.account("sun@example.org", "secret", "K77");
        account.dog("4711", "Garage", 5400);
        account.dog("4712", "Roof", 9800);
        portal = dog.start();
        open(10);
        testAccount("sun@example.org", "secret");
        assertEquals("Garage", dialog().getListView().getAdapter().getItem(0).toString());
        // Position 1 is the second PowerDog, Roof; its name, 9800 peak power and id "4712" are
        // stored and shown.
        choose(1);
        assertTrue(dialogText(), dialogText().contains("Connection OK"));
        AppSettings p = stored();
        assertEquals("Roof", p.loggerName);
        assertEquals(9800, p.peakPower);
        assertEquals("4712", p.ftpHost);
        assertEquals("K77", p.ftpRemoteDir);
        assertEquals(300, p.refreshRate);
        assertEquals("sun@example.org", p.name);
        assertEquals("Roof", text(R.id.logger_name));
        assertEquals("4712", text(R.id.ftp_host));
        // The ftp_host row's label, the first child of its parent, reads "PowerDog ID" for this
        // type.
        assertEquals("PowerDog ID", ((TextView) ((ViewGroup) view(R.id.ftp_host).getParent()).getChildAt(0)).getText());
    }

    @Test
    public void powerDogWrongPasswordOrNone() throws Exception {
        PowerDogPortal dog = new PowerDogPortal();
        dog.account("sun@example.org", "secret", "K77").dog("4711", "Garage", 5400);
        portal = dog.start();
        open(10);
        // An empty password is caught before the portal gets any request.
        testAccount("sun@example.org", "");
        assertTrue(dialogText(), dialogText().contains("Please enter: Password"));
        assertTrue(dog.requests.isEmpty());
        // A wrong password reaches the portal and fails with an authentication message.
        testAccount("sun@example.org", "guess");
        assertTrue(dialogText(), dialogText().contains("The connection test failed.\n"));
        assertTrue(dialogText(), dialogText().contains("authentication"));
        assertUntested();
    }

    @Test
    public void pvLogTestsPlantOverHttps() throws Exception {
        PvLogPortal log = new PvLogPortal();
        log.plant("4242", "Barn", 7200);
        portal = log.start();
        open(12);
        // For PV-Log the plant id goes into the user name field.
        type(R.id.ftp_username, "4242");
        click(R.id.test_connection);
        assertTrue(dialogText(), dialogText().contains("Connection OK"));
        AppSettings p = stored();
        assertEquals("Barn", p.loggerName);
        assertEquals(7200, p.peakPower);
        // Yield, tariff and install date are not typed here; they come from what the portal
        // returns for plant 4242.
        assertEquals(950, p.expectedYield);
        assertEquals(0.28, p.feedInTariff, 1e-9);
        assertEquals(2012, p.installYear);
        assertEquals(4, p.installMonth);
        assertEquals(17, p.installDay);
        assertEquals("Barn", text(R.id.logger_name));
    }

    @Test
    public void pvLogUnknownPlantShowsPortalMessage() throws Exception {
        PvLogPortal log = new PvLogPortal();
        log.plant("4242", "Barn", 7200);
        portal = log.start();
        open(12);
        type(R.id.ftp_username, "4243");
        click(R.id.test_connection);
        assertTrue(dialogText(), dialogText().contains("Plant '4243' not found"));
        assertUntested();
    }

    /** Fills PVOutput's rows of API key and system id, adding rows as the user does. */
    void rows(String... keyAndId) {
        // Rows are children of one table; row i sits i places after wr_row_1, and the view right
        // after wr_row_12 is clicked to add a row. rows("K1", "1", "K2", "2") fills row 1, adds a
        // row and fills row 2, with the key in child 0 and the system id in child 1.
        ViewGroup table = (ViewGroup) view(R.id.wr_row_1).getParent();
        for (int i = 0; i < keyAndId.length / 2; i++) {
            if (i > 0)
                table.getChildAt(table.indexOfChild(view(R.id.wr_row_12)) + 1).performClick();
            ViewGroup row = (ViewGroup) table.getChildAt(table.indexOfChild(view(R.id.wr_row_1)) + i);
            ((EditText) row.getChildAt(0)).setText(keyAndId[2 * i]);
            ((EditText) row.getChildAt(1)).setText(keyAndId[2 * i + 1]);
        }
    }

    @Test
    public void pvOutputTestsSystemsThenJoinsTeam600() throws Exception {
        PvOutputPortal pvo = new PvOutputPortal();
        PvOutputPortal.PvSystem roof = pvo.system("KEY1", "101", "Roof", 5000), barn = pvo.system("KEY2", "102", "Barn", 3000);
        portal = pvo.start();
        open(13);
        type(R.id.name, "Home");
        rows("KEY1", "101", "KEY2", "102");
        click(R.id.test_connection);
        assertTrue(dialogText(), dialogText().contains("Connection OK"));
        AppSettings p = stored();
        assertEquals(2, p.inverterCount);
        // Peak power is the two systems' sum, 5000 + 3000, and the logger name joins their names
        // with ", ".
        assertEquals(8000, p.peakPower);
        assertEquals(300, p.refreshRate);
        assertEquals("Roof, Barn", text(R.id.logger_name));
        assertEquals("Home", text(R.id.name)); // saved before the test, so the reload keeps it
        assertEquals("Home", p.name);
        // The first confirm leads to the team question; the second joins, with one result line per
        // system id.
        yes();
        assertTrue(dialogText(), dialogText().contains("Join the SunWatcher team on PVOutput?"));
        yes();
        assertTrue(dialogText(), dialogText().contains("101: You have joined team 600\n102: You have joined team 600"));
        assertTrue(roof.teams.contains("600") && barn.teams.contains("600"));
    }

    @Test
    public void pvOutputTeamMemberIsNotAskedAndWrongKeyFails() throws Exception {
        PvOutputPortal pvo = new PvOutputPortal();
        pvo.system("KEY1", "101", "Roof", 5000).teams.add("600");
        portal = pvo.start();
        open(13);
        type(R.id.name, "Home");
        click(R.id.test_connection);
        // With no filled row the test asks for a key and system id and sends nothing.
        assertTrue(dialogText(), dialogText().contains("Please enter: API key + System ID"));
        rows("KEY1", "101");
        click(R.id.test_connection);
        assertTrue(dialogText(), dialogText().contains("Connection OK"));
        // System 101 is already in team 600, so confirming leaves no team question open.
        yes();
        assertFalse(dialog().isShowing());
        // Overwrites row 1 with a wrong key; the portal answers 401.
        rows("KEY0", "101");
        click(R.id.test_connection);
        assertTrue(dialogText(), dialogText().contains("401"));
        assertUntested();
    }

    @Test
    public void pvOutputRowsOptionsAndInstallDateAreSavedAndReported() throws Exception {
        open(13);
        type(R.id.name, "Rows");
        rows("K1", "1", "K2", "2", "K3", "3");
        ((ViewGroup) view(R.id.wr_row_2)).getChildAt(2).performClick();
        ((CheckBox) view(R.id.pvoutput_intraday)).setChecked(false);
        type(R.id.pvoutput_request_delay, "7");
        click(R.id.inst_date);
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(2012, 4, 17);
        yes();
        // Pausing the editor saves it before the store is read.
        ctl.pause();
        AppSettings p = stored();
        assertEquals("[K1, K3]", codes());
        assertFalse(p.isPvoutputIntradayOr(true));
        assertEquals("7", p.getPvoutputRequestDelay());
        assertEquals(2012, p.installYear);
        assertEquals(4, p.installMonth);
        assertEquals(17, p.installDay);
        reopen();
        assertEquals("K3", text(R.id.wr_api_2));
        assertEquals(View.GONE, view(R.id.wr_row_3).getVisibility());
        assertFalse(((CheckBox) view(R.id.pvoutput_intraday)).isChecked());
        click(R.id.inst_date);
        DatePicker picker = ((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker();
        assertEquals(2012, picker.getYear());
        assertEquals(17, picker.getDayOfMonth());
        click(R.id.report_problem);
        yes();
        String report = shadowOf(edit).getNextStartedActivity().<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(report, report.contains("Class: pvoutput.org") && report.contains("'3'") && report.contains("RequestDelay: 7"));
    }

    String codes() {
        // The stored inverters' codes in the store's order, e.g. "[K1, K3]".
        List<String> l = new ArrayList<String>();
        for (InverterEntry k : MyApp.plantStore.getInverters(id))
            l.add(k.code);
        return l.toString();
    }

    @Test
    public void pvOutputButtonsWaitForTheServiceAndNewPlantStays() throws Exception {
        // The running flag is true only while the editor opens, so it starts with its buttons
        // disabled; finally resets it for other tests.
        BackgroundService.running = true;
        try {
            open(13);
        } finally {
            BackgroundService.running = false;
        }
        assertFalse(view(R.id.import_days).isEnabled() || view(R.id.erase_data).isEnabled() || view(R.id.delete).isEnabled());
        // Reporting the service as stopped enables erase and delete, but import stays disabled for
        // PVOutput.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ServiceMessageReceiver.ACTION)
                .addCategory(Intent.CATEGORY_DEFAULT)
                .putExtra(ServiceMessageReceiver.KEY_MESSAGE, ServiceMessageReceiver.MSG_RUNNING_CHANGED)
                .putExtra(ServiceMessageReceiver.KEY_VALUE, false));
        idle();
        assertTrue(view(R.id.erase_data).isEnabled() && view(R.id.delete).isEnabled());
        assertFalse(view(R.id.import_days).isEnabled());
        assertTrue(stored() != null);
    }

    @Test
    public void suntrolTestsAccountPicksPlantThenImportsAndErasesDays() throws Exception {
        SuntrolPortal sun = new SuntrolPortal();
        // The password holds '@', a space and '+', and must still authenticate.
        SuntrolPortal.User user = sun.user("sunny", "p@ss w+rd");
        user.own(11, "Roof", 4500);
        user.observed(12, "Neighbour", 9990);
        portal = sun.start();
        open(14);
        testAccount("sunny", "p@ss w+rd");
        // The list shows own plants before observed ones, so position 1 is Neighbour, whose id 12
        // becomes ftpRemoteDir and whose user token becomes ftpHost.
        assertEquals("Neighbour", dialog().getListView().getAdapter().getItem(1).toString());
        choose(1);
        assertTrue(dialogText(), dialogText().contains("Connection OK"));
        AppSettings p = stored();
        assertEquals("Neighbour", p.loggerName);
        assertEquals(9990, p.peakPower);
        assertEquals("12", p.ftpRemoteDir);
        assertEquals(user.token, p.ftpHost);
        assertEquals("12", text(R.id.ftp_remotedir));

        GregorianCalendar now = new GregorianCalendar();
        int y = now.get(Calendar.YEAR), m = now.get(Calendar.MONTH);
        File file = File.createTempFile("days", ".csv");
        // A day on the first of the current month; Calendar months count from 0, hence m + 1 in
        // the file.
        Files.write(file.toPath(), String.format("01.%02d.%d;1;12,5;false\n", m + 1, y).getBytes());
        click(R.id.import_days);
        // Hands the editor a file path directly as the file dialog's result.
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("RESULT_CURRENT_PATH", file.getPath()));
        assertTrue(dialogText(), dialogText().contains(file.getName()));
        yes();
        // Day 1 of the month sums to the imported 12.5, and to 0 after erasing.
        assertEquals(12.5, MyApp.plantStore.sumDayValues(stored(), y, m, 1), 1e-9);
        click(R.id.erase_data);
        yes();
        assertEquals(0.0, MyApp.plantStore.sumDayValues(stored(), y, m, 1), 1e-9);
    }

    @Test
    public void suntrolWrongPassword() throws Exception {
        SuntrolPortal sun = new SuntrolPortal();
        sun.user("sunny", "secret").own(11, "Roof", 4500);
        portal = sun.start();
        open(14);
        testAccount("sunny", "guess");
        assertTrue(dialogText(), dialogText().contains("401"));
        assertUntested();
    }

    @Test
    public void powerDogDistributionDeleteAndBackOnEmptyPlant() throws Exception {
        open(10);
        // Back on a plant left empty deletes it.
        edit.onBackPressed();
        assertNull(stored());
        open(10);
        type(R.id.name, "Gone");
        click(R.id.monatliche_verteilung);
        Intent dist = shadowOf(edit).getNextStartedActivity();
        assertEquals(MonatlicheVerteilung.class.getName(), dist.getComponent().getClassName());
        // The monthly distribution screen gets the plant's id.
        assertEquals(id, dist.getExtras().getLong("_id"));
        click(R.id.delete);
        assertTrue(dialogText(), dialogText().contains("Gone"));
        yes();
        assertTrue(edit.isFinishing());
        assertNull(stored());
    }

    @Test
    public void pvLogChartColour() throws Exception {
        open(12);
        type(R.id.ftp_username, "4242");
        click(R.id.chart_color);
        View picker = dialog().getWindow().getDecorView();
        ((SeekBar) picker.findViewWithTag("red")).setProgress(0);
        ((SeekBar) picker.findViewWithTag("green")).setProgress(255);
        ((SeekBar) picker.findViewWithTag("blue")).setProgress(0);
        yes();
        // Green at 255 with red and blue at 0 gives opaque green, 0xFF00FF00, both stored and as
        // the button's text colour.
        assertEquals(0xFF00FF00, stored().chartColor);
        assertEquals(0xFF00FF00, ((TextView) view(R.id.chart_color)).getCurrentTextColor());
    }
}
