/*
 * Tests the SMA plant editor for types 4, 5, 7 and 9, opened through FacilityEdit as the plant
 * list does. A LoggerStandIn serves files over HTTP, FTP and a local folder; tests write CSV files
 * into it, fill the editor fields, run the connection test and check the dialog text and the
 * stored plant. Other tests cover saving on pause, the rows shown for each connection type, the
 * CSV prefix table, the sub-screens for HTTP options and monthly distribution, colour, delete,
 * import and erase, problem report, data conversion through BackgroundService, and buttons waiting
 * while the service runs.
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
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import de.obsania.sunwatcher.LoggerStandIn;
import de.obsania.sunwatcher.MyApp;
import de.obsania.sunwatcher.R;
import de.obsania.sunwatcher.model.AppSettings;
import de.obsania.sunwatcher.model.InverterEntry;
import de.obsania.sunwatcher.service.BackgroundService;
import de.obsania.sunwatcher.service.ServiceMessageReceiver;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

/** The SMA plant editor (types 4, 5, 7, 9), opened as the plant list opens a plant. */
@RunWith(RobolectricTestRunner.class)
public class FacilityEditSmaTest extends EditorTestBase {
    static final GregorianCalendar NOW = new GregorianCalendar();
    final LoggerStandIn logger;

    public FacilityEditSmaTest() throws Exception {
        logger = new LoggerStandIn();
    }

    @After
    public void close() {
        logger.close();
    }

    List<String> prefixes() {
        List<String> l = new ArrayList<String>();
        // The stored inverter entries hold the CSV prefixes typed into the table, in table order.
        for (InverterEntry k : MyApp.plantStore.getInverters(id))
            l.add(k.code);
        return l;
    }

    @Test
    public void opensAndSavesOnPause() throws Exception {
        open(9);
        type(R.id.name, "Roof");
        type(R.id.leistung, "5400");
        type(R.id.url, "192.168.1.5");
        type(R.id.erwarteter_ertrag, "950");
        click(R.id.inst_date);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2012, 4, 17);
        yes();
        // Pausing saves the fields; the month 4 picked here is stored as 4, 0-based.
        ctl.pause();
        AppSettings p = stored();
        assertEquals("Roof", p.name);
        assertEquals(5400, p.peakPower);
        assertEquals(950, p.expectedYield);
        assertEquals(2012, p.installYear);
        assertEquals(4, p.installMonth);
        assertEquals(17, p.installDay);
        reopen();
        assertEquals("Roof", text(R.id.name));
        assertEquals("192.168.1.5", text(R.id.url));
        click(R.id.inst_date);
        picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertEquals(2012, picker.getDatePicker().getYear());
        assertEquals(17, picker.getDatePicker().getDayOfMonth());
    }

    @Test
    public void connectionTypeRowsAndLocalFolder() throws Exception {
        open(7);
        // Connection type 0 shows the HTTP URL row, 1 the FTP rows and 2 the local-folder row; the
        // SMA options row is hidden for type 7.
        assertEquals(View.VISIBLE, view(R.id.row_http_url).getVisibility());
        assertEquals(View.GONE, view(R.id.row_sma_options).getVisibility());
        ((Spinner) view(R.id.conn_type)).setSelection(1);
        idle();
        assertEquals(View.GONE, view(R.id.row_http_url).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.row_ftp_remotedir).getVisibility());
        ((Spinner) view(R.id.conn_type)).setSelection(2);
        idle();
        assertEquals(View.GONE, view(R.id.row_ftp_host).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.row_local_dir).getVisibility());
        type(R.id.name, "Barn");
        type(R.id.local_dir, logger.dir.getPath());
        // The folder picker starts at the path typed in the field; its result is saved at once,
        // with connection type 2, without a pause.
        click(R.id.select_local_dir);
        Intent pick = shadowOf(edit).getNextStartedActivity();
        assertEquals(logger.dir.getPath(), pick.getStringExtra("START_PATH"));
        String chosen = logger.dir.getPath() + "/csv";
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("RESULT_CURRENT_PATH", chosen));
        assertEquals(2, stored().connType);
        assertEquals(chosen, stored().localDir);
    }

    @Test
    public void unnamedPlantTakesHostOrIsDiscardedOnBack() throws Exception {
        open(7);
        ((Spinner) view(R.id.conn_type)).setSelection(1);
        type(R.id.ftp_host, "ftp.example.org");
        ctl.pause();
        // A plant saved without a name takes the FTP host as its name.
        assertEquals("ftp.example.org", stored().name);
        open(9);
        // Back on a new plant that was never named removes it from the store.
        edit.onBackPressed();
        assertNull(stored());
    }

    void addRow() {
        ViewGroup table = (ViewGroup) view(R.id.wr_table);
        // The table's last child is the control that appends a row.
        table.getChildAt(table.getChildCount() - 1).performClick();
    }

    @Test
    public void csvPrefixRowsAddAndRemove() throws Exception {
        open(4);
        assertEquals(View.VISIBLE, view(R.id.wr_table).getVisibility());
        type(R.id.name, "Explorer");
        type(R.id.leistung, "5000");
        type(R.id.wr_value_1, "SN1");
        addRow();
        type(R.id.wr_value_2, "SN2");
        addRow();
        type(R.id.wr_value_3, "SN3");
        ((ViewGroup) view(R.id.wr_row_2)).getChildAt(1).performClick();
        assertEquals("SN3", text(R.id.wr_value_2));
        assertEquals(View.GONE, view(R.id.wr_row_3).getVisibility());
        ctl.pause();
        assertEquals("[SN1, SN3]", prefixes().toString());
        reopen();
        assertEquals("SN3", text(R.id.wr_value_2));
        assertEquals(View.GONE, view(R.id.wr_row_3).getVisibility());
    }

    @Test
    public void smaMonthDataOption() throws Exception {
        open(5);
        CheckBox box = (CheckBox) view(R.id.sma_monthdata);
        assertEquals(View.VISIBLE, view(R.id.row_sma_options).getVisibility());
        // For type 5 the month-data option starts checked; unchecking it and pausing stores false.
        assertTrue(box.isChecked());
        type(R.id.name, "Beam");
        box.setChecked(false);
        ctl.pause();
        assertFalse(stored().isSmaMonthdata());
    }

    /** Fills power and connection (0 HTTP, 1 FTP, 2 local folder), runs the test, returns the dialog's text. */
    String testConnection(int conn) throws Exception {
        // Power is filled first because the test refuses without it, as
        // connectionTestRefusesAndFails shows.
        type(R.id.leistung, "5400");
        ((Spinner) view(R.id.conn_type)).setSelection(conn);
        if (conn == 0)
            type(R.id.url, logger.http());
        if (conn == 1) {
            type(R.id.ftp_host, "127.0.0.1:" + logger.ftp());
            type(R.id.ftp_username, "solar");
            type(R.id.ftp_password, "secret");
        }
        if (conn == 2)
            type(R.id.local_dir, logger.dir.getPath());
        click(R.id.test_connection);
        return dialogText();
    }

    void assertTested(String result, int inverters) {
        assertTrue(result, result.contains("Connection OK"));
        // The count is checked both in the store and in the inverter count view.
        assertEquals(inverters, stored().inverterCount);
        assertEquals("" + inverters, text(R.id.anzahl_wr));
    }

    @Test
    public void testsSunnyExplorerInLocalFolder() throws Exception {
        String day = String.format("%1$td.%1$tm.%1$tY", NOW);
        // The daily file named with prefix SN1 and today's date, and the monthly file with the
        // same prefix, let the local-folder test find one inverter.
        logger.write(String.format("SN1-%1$tY%1$tm%1$td.csv", NOW), "sep=;\nVersion CSV1|Tool SE\n;SN: 2100123456\n;E-Total;Pac\n"
                + day + " 10:00:00;1234,5;2,1\n" + day + " 10:05:00;1234,7;2,2\n");
        logger.write(String.format("SN1-%1$tY%1$tm.csv", NOW), "sep=;\n" + day + ";1234,5;12,3\n");
        open(4);
        type(R.id.wr_value_1, "SN1");
        assertTested(testConnection(2), 1);
        assertEquals("[SN1]", prefixes().toString());
    }

    @Test
    public void testsSunnyWebBoxOverHttp() throws Exception {
        // Columns WR1, WR1, WR2, WR2 describe two inverters, so two are found and the second
        // inverter row becomes visible while the third stays hidden.
        logger.write(String.format("%1$td-%1$tm-%1$tY.csv", NOW), "CSV-Export\nx\n;WR1;WR1;WR2;WR2\n;SN:1;SN:1;SN:2;SN:2\n"
                + ";E-Total;Pac;E-Total;Pac\n;kWh;kW;kWh;kW\n10:00;1234,5;2,1;99,1;1,0\n10:05;1234,6;2,0;99,2;1,1\n");
        open(9);
        MyApp.plantStore.setHttpAuth(id, true, "u", "p");
        assertTested(testConnection(0), 2);
        assertTrue(logger.auths.toString(), logger.auths.contains("Basic dTpw"));
        assertEquals(View.VISIBLE, view(R.id.wr2).getVisibility());
        assertEquals(View.GONE, view(R.id.wr3).getVisibility());
    }

    @Test
    public void testsSunnyBeamOverFtp() throws Exception {
        GregorianCalendar yesterday = new GregorianCalendar();
        yesterday.add(GregorianCalendar.DAY_OF_MONTH, -1);
        // Yesterday's file holds two Pac columns, giving two inverters; its rows are 10 minutes
        // apart, which is stored as a refresh rate of 600 seconds.
        logger.write(String.format("%1$ty-%1$tm-%1$td.CSV", yesterday), "sep=;\n;Pac;Pac\n10:00;1,2;0,8\n10:10;1,3;0,9\n10:20;1,4;1,0\n");
        logger.write(String.format("%1$tY-%1$tm.CSV", NOW), "sep=;\n" + String.format("%1$td.%1$tm.%1$tY", yesterday) + ";12,3;8,1\n");
        open(5);
        assertTested(testConnection(1), 2);
        assertEquals(600, stored().refreshRate);
    }

    @Test
    public void testsWebBoxBtOverFtpWithTheIntervalOfTwoRows() throws Exception {
        String day = String.format("%1$td.%1$tm.%1$tY ", NOW);
        // Rows at 10:00 and 10:10 give the 600-second interval.
        logger.write(String.format("%1$tY-%1$tm-%1$td.csv", NOW), "sep=;\n;WR1;WR1\n;SN:1;SN:1\n;a;a\n;b;b\n"
                + ";E-Total;Pac\n;kWh;kWh;W\n" + day + "10:00:00;1,0;1500\n" + day + "10:10:00;1,2;1500\n"
                + day + "10:20:00;1,4;1500\n");
        open(7);
        assertTested(testConnection(1), 1);
        assertEquals(600, stored().refreshRate);
    }

    @Test
    public void connectionTestRefusesAndFails() throws Exception {
        open(7);
        // With no file written, the test fails and the dialog names the path it looked for, built
        // from today's date.
        String result = testConnection(0);
        assertTrue(result, result.contains("The connection test failed."));
        assertTrue(result, result.contains(String.format("CSV/%1$tY/%1$tm/%1$tY-%1$tm-%1$td.csv", NOW)));
        assertEquals(0, stored().inverterCount);
        assertEquals("N/A -> Test Connection", text(R.id.logger_name));
        open(4);
        // Validation goes in order: power is asked for first, then the CSV prefix once power is
        // filled.
        click(R.id.test_connection);
        assertTrue(dialogText().contains("Please enter: Power (Wp)"));
        type(R.id.leistung, "5400");
        click(R.id.test_connection);
        assertTrue(dialogText().contains("Please enter: CSV file prefix"));
    }

    @Test
    public void httpOptions() throws Exception {
        open(9);
        click(R.id.http_options);
        // The options screen is built from the intent the editor started; pausing it saves the
        // authentication settings.
        ActivityController<HttpOptions> options = Robolectric.buildActivity(HttpOptions.class,
                shadowOf(edit).getNextStartedActivity()).setup();
        ((CheckBox) options.get().findViewById(R.id.http_authentication)).setChecked(true);
        ((EditText) options.get().findViewById(R.id.http_username)).setText("admin");
        ((EditText) options.get().findViewById(R.id.http_password)).setText("pw");
        options.pause();
        assertTrue(stored().isHttpAuth());
        assertEquals("admin", stored().getHttpUser());
        assertEquals("pw", stored().getHttpPwd());
    }

    @Test
    public void monthlyDistribution() throws Exception {
        open(9);
        click(R.id.monatliche_verteilung);
        // The editor is paused before the distribution screen opens, and resumed afterwards to
        // show the new total.
        ctl.pause();
        ActivityController<MonatlicheVerteilung> dist = Robolectric.buildActivity(MonatlicheVerteilung.class,
                shadowOf(edit).getNextStartedActivity()).setup();
        for (int month : new int[] { R.id.januar, R.id.februar, R.id.maerz, R.id.april, R.id.mai, R.id.juni,
                R.id.juli, R.id.august, R.id.september, R.id.oktober, R.id.november, R.id.dezember })
            ((EditText) dist.get().findViewById(month)).setText("5");
        ((EditText) dist.get().findViewById(R.id.juli)).setText("10,5");
        dist.pause();
        assertEquals(10.5, stored().monthValues[6], 1e-9);
        ctl.resume();
        assertEquals("65.5%", text(R.id.monatliche_verteilung));
    }

    @Test
    public void chartColour() throws Exception {
        open(9);
        click(R.id.chart_color);
        // The colour dialog's seek bars are found by tag; red 255 with green and blue 0 gives
        // opaque red, 0xFFFF0000.
        View picker = dialog().getWindow().getDecorView();
        ((android.widget.SeekBar) picker.findViewWithTag("red")).setProgress(255);
        ((android.widget.SeekBar) picker.findViewWithTag("green")).setProgress(0);
        ((android.widget.SeekBar) picker.findViewWithTag("blue")).setProgress(0);
        yes();
        assertEquals(0xFFFF0000, stored().chartColor);
        assertEquals(0xFFFF0000, ((TextView) view(R.id.chart_color)).getCurrentTextColor());
    }

    @Test
    public void deletesPlant() throws Exception {
        open(9);
        type(R.id.name, "Gone");
        click(R.id.delete);
        // The delete confirmation names the plant; confirming finishes the editor and removes the
        // plant.
        assertTrue(dialogText().contains("Gone"));
        yes();
        assertTrue(edit.isFinishing());
        assertNull(stored());
    }

    @Test
    public void importsDaysThenErasesThem() throws Exception {
        open(9);
        type(R.id.name, "Import");
        int y = NOW.get(GregorianCalendar.YEAR), m = NOW.get(GregorianCalendar.MONTH);
        // Each import line reads day.month.year;1;value;false with the month 1-based, while
        // sumDayValues takes the 0-based month; day 1 sums to 12.5.
        String file = logger.write("days.csv", String.format("01.%02d.%d;1;12,5;false\n02.%02d.%d;1;8,25;false\n", m + 1, y, m + 1, y)).getPath();
        click(R.id.import_days);
        Intent pick = shadowOf(edit).getNextStartedActivity();
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("RESULT_CURRENT_PATH", file));
        assertTrue(dialogText().contains("days.csv"));
        yes();
        assertEquals(12.5, MyApp.plantStore.sumDayValues(stored(), y, m, 1), 1e-9);
        click(R.id.erase_data);
        yes();
        // Erasing the plant's data after confirming leaves the day's sum at zero.
        assertEquals(0.0, MyApp.plantStore.sumDayValues(stored(), y, m, 1), 1e-9);
    }

    @Test
    public void reportsProblem() throws Exception {
        open(4);
        type(R.id.wr_value_1, "SN77");
        click(R.id.report_problem);
        yes();
        // The report is sent as a chooser whose EXTRA_INTENT holds the mail intent with the report
        // text.
        Intent mail = shadowOf(edit).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        String report = mail.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(report, report.contains("Class: Sma"));
        assertTrue(report, report.contains("1 'SN77'"));
    }

    @Test
    public void convertsData() throws Exception {
        id = MyApp.plantStore.addPlant(9, "Old", "");
        // A plant without blob storage shows the convert button.
        MyApp.plantStore.setBlobStorage(id, false);
        reopen();
        assertEquals(View.VISIBLE, view(R.id.convert_data).getVisibility());
        click(R.id.convert_data);
        yes();
        ServiceController<BackgroundService> service = Robolectric.buildService(BackgroundService.class).create();
        Intent job;
        // Robolectric does not run started services itself, so each queued request is fed to a
        // service built by hand.
        while ((job = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null)
            service.withIntent(job).startCommand(0, 1);
        // The conversion finishes off the main thread; the loop polls up to 500 times 20 ms, about
        // ten seconds, for the flag.
        for (int i = 0; i < 500 && !stored().isBlobStorage(); i++)
            Thread.sleep(20);
        service.destroy();
        idle();
        assertTrue(stored().isBlobStorage());
        assertEquals(View.GONE, view(R.id.convert_data).getVisibility());
    }

    @Test
    public void buttonsWaitForTheService() throws Exception {
        BackgroundService.running = true;
        try {
            // The flag is set only while the editor is built, so only its state at creation
            // decides which buttons start disabled.
            open(9);
        } finally {
            BackgroundService.running = false;
        }
        assertFalse(view(R.id.erase_data).isEnabled());
        assertFalse(view(R.id.import_days).isEnabled());
        assertFalse(view(R.id.delete).isEnabled());
        // A running-changed broadcast with false, as the service sends it, enables the buttons
        // again.
        Intent done = new Intent(ServiceMessageReceiver.ACTION).addCategory(Intent.CATEGORY_DEFAULT)
                .putExtra(ServiceMessageReceiver.KEY_MESSAGE, ServiceMessageReceiver.MSG_RUNNING_CHANGED)
                .putExtra(ServiceMessageReceiver.KEY_VALUE, false);
        RuntimeEnvironment.getApplication().sendBroadcast(done);
        idle();
        assertTrue(view(R.id.erase_data).isEnabled());
        assertTrue(view(R.id.delete).isEnabled());
    }
}
