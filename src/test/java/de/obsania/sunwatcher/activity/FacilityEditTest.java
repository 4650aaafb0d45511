/*
 * Drives the FacilityEdit activity under Robolectric against a LoggerStandIn that serves files
 * over FTP and HTTP and from a local folder, with plants kept in MyApp.plantStore. A test adds a
 * plant, opens the editor with its id through open(), acts on its views through click, text and
 * pick, and reads the stored AppSettings after onBackPressed or close() to see what the editor
 * saved. Background tasks run on the calling thread, and work they post runs only when idle()
 * drains the main looper, so each helper idles before the test asserts. Dialogs are reached
 * through the editor's dialog field, and a file choice is made by running FileDialog and handing
 * its result back to the editor.
 */
package de.obsania.sunwatcher.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import de.obsania.sunwatcher.LoggerStandIn;
import de.obsania.sunwatcher.MyApp;
import de.obsania.sunwatcher.R;
import de.obsania.sunwatcher.model.AppSettings;
import de.obsania.sunwatcher.model.BaseVars;
import de.obsania.sunwatcher.model.PlantState;
import de.obsania.sunwatcher.service.BackgroundService;
import de.obsania.sunwatcher.service.ServiceMessageReceiver;
import de.obsania.sunwatcher.util.DownloadHelper;
import de.obsania.sunwatcher.util.FileDialog;

import java.io.File;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The plant editor for loggers on the local network (types 1, 2, 3, 6, 8, 11), started with a
 * plant's "_id" as the plant list starts it, against a stand-in logger.
 */
@RunWith(RobolectricTestRunner.class)
public class FacilityEditTest {
    /** base_vars.js of a Solar-Log: what types 1, 2, 6 and 11 read first. */
    static final String BASE_VARS = "var AnlagenKWP=4200;\nvar AnzahlWR=2;\nvar Intervall=300;\n"
            + "var Firmware=\"3.1\";\nvar FirmwareDate=\"2014\";\nvar SLTyp=\"200\";\n";
    /** A SolarView day file (types 3 and 8). */
    static final String WR_PIN = "var wr_pin=[4200];\nvar WRCount=2;\n";
    /**
     * The application context, used for system services and for the locale date format in the
     * install-date test.
     */
    final Context app = RuntimeEnvironment.getApplication();
    /**
     * JUnit builds a new test instance for every test method, so each test gets its own logger
     * with fresh files and request logs, and tearDown closes it.
     */
    final LoggerStandIn logger;
    /**
     * Set by open(); every helper below goes through c or e, so a test must call open before using
     * them.
     */
    ActivityController<FacilityEdit> c;
    FacilityEdit e;

    public FacilityEditTest() throws Exception {
        logger = new LoggerStandIn();
    }

    @Before
    public void runTasksAtOnce() {
        // the editor's background tasks run when started; what they post runs on idle()
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * Runs after every test, a failing one included, so each logger is closed.
     */
    @After
    public void tearDown() {
        logger.close();
    }

    /**
     * Adds a plant of the given logger type named "P" plus the type; plant(1) is named P1, the
     * name the delete test expects in its dialog title.
     */
    long plant(int type) {
        return MyApp.plantStore.addPlant(type, "P" + type, "");
    }

    /**
     * setup() takes the editor through create, start and resume with the plant id in the intent;
     * idle() then runs what the editor posted while loading. It returns the editor so a test can
     * chain a call such as open(id).urlField.
     */
    FacilityEdit open(long id) {
        c = Robolectric.buildActivity(FacilityEdit.class, new Intent().putExtra("_id", id)).setup();
        idle();
        return e = c.get();
    }

    /**
     * Takes the editor down in lifecycle order; tests read the store afterwards to see what was
     * written.
     */
    void close() {
        c.pause().stop().destroy();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    void click(int id) {
        e.findViewById(id).performClick();
        idle();
    }

    /**
     * Confirms the editor's current dialog; it only works when e.dialog is an AlertDialog.
     */
    void yes() {
        ok((AlertDialog) e.dialog);
    }

    EditText text(int id) {
        return (EditText) e.findViewById(id);
    }

    int visibility(int id) {
        return e.findViewById(id).getVisibility();
    }

    /**
     * Presses the positive button and then idles, so the work the button starts has finished
     * before the test looks.
     */
    static void ok(AlertDialog d) {
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Opens the file dialog through the button, taps the row of that name and selects it. */
    void pick(int button, String row) {
        click(button);
        // The intent the editor started for the file dialog; building FileDialog from it makes the
        // dialog list the folder the editor asked for.
        Intent request = shadowOf(e).getNextStartedActivity();
        FileDialog f = Robolectric.buildActivity(FileDialog.class, request).setup().get();
        ListView list = f.getListView();
        // Clicks every row whose "key" equals the name; with no matching row nothing is clicked
        // and Select returns whatever the dialog holds.
        for (int i = 0; i < list.getCount(); i++)
            if (row.equals(((Map<?, ?>) list.getItemAtPosition(i)).get("key")))
                list.performItemClick(null, i, 0);
        f.findViewById(R.id.fdButtonSelect).performClick();
        // Delivers the dialog's result code and intent to the editor as the system would on
        // return.
        shadowOf(e).receiveResult(request, shadowOf(f).getResultCode(), shadowOf(f).getResultIntent());
        idle();
    }

    /** Clicks "Test connection" and returns the result line of the dialog it shows. */
    String testConnection() {
        click(R.id.test_connection);
        TextView result = (TextView) e.dialog.findViewById(R.id.tc_result);
        // The connection dialog has a tc_result view; when it is absent (no network, for example)
        // the message of the plain AlertDialog is returned instead.
        return result != null ? result.getText().toString() : shadowOf((AlertDialog) e.dialog).getMessage().toString();
    }

    @Test
    public void otherTypesOpenTheirOwnEditorAndAnEmptyNewPlantIsDiscarded() {
        // Types and editor classes are paired by index: type 4 must open FacilityEditSma, type 15
        // FacilityEditRefulog.
        int[] types = {4, 10, 12, 13, 14, 15};
        Class<?>[] editors = {FacilityEditSma.class, FacilityEditPowerDog.class, FacilityEditPvLog.class,
                FacilityEditPVOutput.class, FacilityEditSuntrol.class, FacilityEditRefulog.class};
        for (int i = 0; i < types.length; i++) {
            long id = MyApp.plantStore.addPlant(types[i], "", "PowerDog");
            open(id);
            // The editor forwards to its type's own editor with the same _id and finishes; after
            // close the plant still exists with its empty name, so the test deletes it itself.
            Intent next = shadowOf(e).getNextStartedActivity();
            assertEquals(editors[i].getName(), next.getComponent().getClassName());
            assertEquals(id, next.getLongExtra("_id", 0));
            assertTrue(e.isFinishing());
            close();
            assertEquals("", MyApp.plantStore.getPlant(id).name);
            MyApp.plantStore.deletePlant(id);
        }
        long id = MyApp.plantStore.addPlant(1, "", "");
        // A type-1 plant with an empty name is dropped by Back, so the store no longer has it.
        open(id).onBackPressed();
        assertNull(MyApp.plantStore.getPlant(id));
    }

    @Test
    public void savesEachFieldLoadsItBackAndTestsOverFtpWithThePlainPassword() throws Exception {
        logger.write("base_vars.js", BASE_VARS);
        logger.write("months.js", "mo[mx++]=\"01.06.14|345678\"\n");
        long id = plant(2);
        open(id);
        e.nameField.setText("Roof");
        // Position 1 of the connection spinner shows the FTP rows and hides the HTTP url row; it
        // is stored as connType 1.
        e.connTypeSpinner.setSelection(1);
        idle();
        assertEquals(View.VISIBLE, visibility(R.id.row_ftp_host));
        assertEquals(View.GONE, visibility(R.id.row_http_url));
        // Host plus the port of the logger's FTP server, stored as typed.
        String host = "127.0.0.1:" + logger.ftp();
        e.ftpHostField.setText(host);
        e.ftpUsernameField.setText("solar");
        e.ftpPasswordField.setText("secret");
        e.ftpRemoteDirField.setText("/");
        text(R.id.currency).setText("CHF");
        // Clicking toggles the days-history box on, stored as isSolarlogDaysHist() true.
        e.findViewById(R.id.solarlog_days_hist).performClick();
        text(R.id.einspeiseverguetung).setText("43.5");
        e.onBackPressed();
        close();
        AppSettings p = MyApp.plantStore.getPlant(id);
        // One list compare so a failure shows every field at once, in the order name, host, user,
        // password, directory, currency, connection, tariff, days history.
        assertEquals(Arrays.asList("Roof", host, "solar", "secret", "/", "CHF", 1, 43.5, true),
                Arrays.asList(p.name, p.ftpHost, p.userName, p.password, p.ftpRemoteDir, p.currency, p.connType,
                        p.feedInTariff, p.isSolarlogDaysHist()));
        // stored encrypted; a database of version 9 held it plain, and the upgrade to 10 encrypts it
        SQLiteDatabase db = MyApp.facilityRepository.getDatabase();
        String[] where = {"" + id};
        // The raw column must not hold the typed password.
        assertNotEquals("secret", DatabaseUtils.stringForQuery(db, "select ftp_password from anlagen where _id=?", where));
        // Puts the plain password back into the row and marks the database as version 9; closing
        // and reopening the repository runs the upgrade, and invalidatePlant drops the cached
        // plant so getPlant reads the row again.
        db.execSQL("update anlagen set ftp_password=? where _id=?", new Object[] {"secret", id});
        db.setVersion(9);
        MyApp.facilityRepository.close();
        MyApp.facilityRepository.open().invalidatePlant(id);
        // After the upgrade the store still yields the plain password.
        assertEquals("secret", MyApp.plantStore.getPlant(id).password);

        open(id);
        assertEquals(Arrays.asList("Roof", host, "secret", "CHF", 1),
                Arrays.asList(e.nameField.getText().toString(), e.ftpHostField.getText().toString(),
                        e.ftpPasswordField.getText().toString(), text(R.id.currency).getText().toString(),
                        e.connTypeSpinner.getSelectedItemPosition()));
        // The test goes over FTP with the stored password; base_vars.js gives SLTyp "200", which
        // appears after "Connection OK.".
        assertTrue(testConnection().startsWith("Connection OK. Solar-Log 200"));
        // AnzahlWR=2 in base_vars.js fills the inverter count field with 2.
        assertEquals("2", e.inverterCountField.getText().toString());
        // the downloader reads the same plain password from the store
        assertTrue(DownloadHelper.downloadSolarLogMeasurements(MyApp.plantStore.getPlant(id)) != null);
    }

    @Test
    public void testConnectionReadsEachLoggersFilesOverHttpOrFromTheLocalFolder() throws Exception {
        Date now = new Date();
        logger.write("base_vars.js", BASE_VARS);
        // Day files named from today's date; for 1 June 2014 these are data/2014/00_20140601.dat
        // and 20140601.js.
        logger.write(String.format("data/%1$tY/00_%1$tY%1$tm%1$td.dat", now), "");
        logger.write(String.format("%1$tY%1$tm%1$td.js", now), WR_PIN);
        logger.write("exportsw.asp", WR_PIN);
        String http = logger.http();
        // Pairs of {logger type, spinner position}: position 2 reads from the local folder and so
        // needs localDir, position 0 goes over HTTP to the url.
        int[][] typeAndConnection = {{1, 0}, {3, 2}, {6, 2}, {8, 0}};
        for (int[] k : typeAndConnection) {
            long id = plant(k[0]);
            open(id);
            e.connTypeSpinner.setSelection(k[1]);
            e.urlField.setText(http);
            if (k[1] == 2) {
                // The folder field starts at the logger folder's parent, so the file dialog lists
                // it and pick selects the logger folder by its name; the editor stores the chosen
                // path at once.
                e.localDirField.setText(logger.dir.getParent());
                pick(R.id.select_local_dir, logger.dir.getName());
                assertEquals(logger.dir.getPath(), MyApp.plantStore.getPlant(id).localDir);
            }
            assertTrue(k[0] + "", testConnection().startsWith("Connection OK."));
            AppSettings p = MyApp.plantStore.getPlant(id);
            // Every type must reach the same numbers: 2 inverters and 4200 peak power, from
            // AnzahlWR and AnlagenKWP in base_vars.js or from WRCount and wr_pin in the SolarView
            // file.
            assertEquals(Arrays.asList(2, 4200), Arrays.asList(p.inverterCount, p.peakPower));
            assertEquals("2", e.inverterCountField.getText().toString());
            close();
        }
    }

    @Test
    public void commercialKeepsSerialAndPasswordRowsAndSendsThem() throws Exception {
        // Type 11 asks the url itself, so the base variables are served under "sl".
        logger.write("sl", BASE_VARS);
        long id = plant(11);
        open(id);
        // Type 11 shows the serial and password rows and hides the connection spinner and the HTTP
        // options button.
        assertEquals(Arrays.asList(View.VISIBLE, View.VISIBLE, View.GONE, View.GONE),
                Arrays.asList(visibility(R.id.row_sn), visibility(R.id.row_pwd), visibility(R.id.row_conn_type),
                        visibility(R.id.http_options)));
        e.urlField.setText(logger.http() + "/sl");
        e.snField.setText("SN7");
        e.pwdField.setText("pw");
        assertTrue(testConnection().startsWith("Connection OK."));
        // Exactly one request: the query carries access, lang, the serial and file=base_vars.js,
        // and pwd holds a fixed hex value instead of the typed "pw".
        assertEquals("[/sl?access=iphone&lang=de&sn=SN7&pwd=8fe4c11451281c094a6578e6ddbf5eed&file=base_vars.js]",
                logger.requests.toString());
        close();
        AppSettings p = MyApp.plantStore.getPlant(id);
        assertEquals(Arrays.asList("SN7", "pw"), Arrays.asList(p.serialNumber, p.loggerPassword));
    }

    @Test
    public void failingHostShowsTheErrorAndNoNetworkSaysSo() throws Exception {
        // Taking a free port and closing its socket leaves nothing listening there, so the
        // connection is refused.
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        open(plant(2)).urlField.setText("127.0.0.1:" + port);
        String error = testConnection();
        assertTrue(error, error.contains("refused"));
        // A failed test leaves the logger name at its untested text.
        assertEquals("N/A -> Test Connection", e.loggerNameField.getText().toString());
        // With no active network the editor reports it without trying the host.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals("No internet connection.", testConnection());
    }

    @Test
    public void httpOptionsAreSentWithEachRequest() throws Exception {
        logger.write("base_vars.js", BASE_VARS);
        open(plant(2)).urlField.setText(logger.http());
        click(R.id.http_options);
        // The editor is paused while HttpOptions is in front and resumed after it pauses, the
        // order the system uses; the options set there must then reach the editor's requests.
        c.pause();
        ActivityController<HttpOptions> o = Robolectric.buildActivity(HttpOptions.class, shadowOf(e).getNextStartedActivity()).setup();
        o.get().findViewById(R.id.http_authentication).performClick();
        ((EditText) o.get().findViewById(R.id.http_username)).setText("u");
        ((EditText) o.get().findViewById(R.id.http_password)).setText("p");
        o.pause();
        c.resume();
        testConnection();
        // The logger saw one request, carrying a Basic authorization value made from the user name
        // and password typed in HttpOptions.
        assertEquals("[Basic dTpw]", logger.auths.toString());
    }

    @Test
    public void installDateIsPickedSavedAndShownAgain() {
        long id = plant(1);
        open(id);
        click(R.id.inst_date);
        DatePickerDialog d = (DatePickerDialog) e.dialog;
        // Calendar months count from 0, so month 5 is June; the store keeps the same 0-based
        // value.
        d.updateDate(2012, 5, 17);
        ok(d);
        // The button shows the date in the device's date format, not a fixed pattern.
        String shown = android.text.format.DateFormat.getDateFormat(app).format(new GregorianCalendar(2012, 5, 17).getTime());
        assertEquals(shown, e.installDateButton.getText().toString());
        close();
        AppSettings p = MyApp.plantStore.getPlant(id);
        assertEquals(Arrays.asList(2012, 5, 17), Arrays.asList(p.installYear, p.installMonth, p.installDay));
        open(id);
        assertEquals(shown, e.installDateButton.getText().toString());
        click(R.id.inst_date);
        // Reopening the picker starts it at the stored date.
        DatePicker picker = ((DatePickerDialog) e.dialog).getDatePicker();
        assertEquals(Arrays.asList(2012, 5, 17), Arrays.asList(picker.getYear(), picker.getMonth(), picker.getDayOfMonth()));
    }

    @Test
    public void monthlyDistributionShowsTheSumWhileTyping() {
        long id = plant(1);
        // All twelve months start at 0, so the sum below counts only the two typed values.
        MyApp.plantStore.updateMonthlyValues(id, new double[12]);
        open(id);
        click(R.id.monatliche_verteilung);
        c.pause();
        ActivityController<MonatlicheVerteilung> m = Robolectric.buildActivity(MonatlicheVerteilung.class,
                shadowOf(e).getNextStartedActivity()).setup();
        ((EditText) m.get().findViewById(R.id.januar)).setText("50");
        ((EditText) m.get().findViewById(R.id.februar)).setText("49,5");
        assertEquals("Monthly distribution (99.5)", ((TextView) m.get().findViewById(R.id.titel)).getText().toString());
        m.pause();
        c.resume();
        // On resume the editor shows the sum as a percentage; monthValues[1] is February's share.
        assertEquals("99.5%", ((TextView) e.findViewById(R.id.monatliche_verteilung)).getText().toString());
        assertEquals(49.5, MyApp.plantStore.getPlant(id).monthValues[1], 0);
    }

    @Test
    public void chartColourIsPickedAndSaved() {
        long id = plant(1);
        open(id);
        click(R.id.chart_color);
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        for (String bar : new String[] {"red", "green", "blue"})
            ((SeekBar) d.getWindow().getDecorView().findViewWithTag(bar)).setProgress(bar.equals("red") ? 255 : 0);
        ok(d);
        assertEquals(0xFF0000, MyApp.plantStore.getPlant(id).chartColor & 0xFFFFFF);
        assertEquals(0xFF0000, e.chartColorButton.getCurrentTextColor() & 0xFFFFFF);
    }

    @Test
    public void deleteRemovesThePlantAndCloses() throws Exception {
        long id = plant(1);
        open(id);
        click(R.id.delete);
        // The title names the plant, P1 for a plant(1).
        assertEquals("Delete the plant P1 and all its data?", shadowOf((AlertDialog) e.dialog).getTitle().toString());
        yes();
        assertTrue(e.isFinishing());
        assertNull(MyApp.plantStore.getPlant(id));
    }

    /** Imports a day value through the file picker, as "Import days" does. */
    AppSettings importDay(long id) throws Exception {
        // The import state gives the plant one inverter before the file is read.
        PlantState state = new PlantState();
        state.detail = new BaseVars();
        state.detail.inverterCount = 1;
        MyApp.plantStore.updateFromImport(id, state);
        File csv = new File(Environment.getExternalStorageDirectory(), "days.csv");
        csv.getParentFile().mkdirs();
        // One day: date 01.06.2014, then 1, 12,5 with a comma decimal, then false.
        java.nio.file.Files.write(csv.toPath(), "01.06.2014;1;12,5;false\n".getBytes());
        open(id);
        pick(R.id.import_days, "days.csv");
        assertEquals("Import daily values from days.csv?", shadowOf((AlertDialog) e.dialog).getMessage().toString());
        yes();
        AppSettings p = MyApp.plantStore.getPlant(id);
        // Month 5 of 2014 is June; the first entry holds the imported 12.5.
        assertEquals(12.5, MyApp.plantStore.loadMonthData(p, 2014, 5)[0][0], 0);
        return p;
    }

    @Test
    public void manualImportThenEraseData() throws Exception {
        AppSettings p = importDay(plant(1));
        click(R.id.erase_data);
        yes();
        // After erasing, June 2014 has no data at all.
        assertNull(MyApp.plantStore.loadMonthData(p, 2014, 5));
    }

    @Test
    public void convertMovesOldDataToTheNewStorage() throws Exception {
        long id = plant(1);
        // The plant starts on the old storage, which makes the convert button visible.
        MyApp.plantStore.setBlobStorage(id, false);
        importDay(id);
        assertEquals(View.VISIBLE, visibility(R.id.convert_data));
        click(R.id.convert_data);
        yes();
        // The conversion runs in BackgroundService; each intent the application started is handed
        // to its onHandleIntent through reflection until none is left, so the work finishes before
        // the checks.
        ServiceController<BackgroundService> s = Robolectric.buildService(BackgroundService.class).create();
        Method handle = BackgroundService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        handle.setAccessible(true);
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; )
            handle.invoke(s.get(), i);
        s.destroy();
        AppSettings p = MyApp.plantStore.getPlant(id);
        assertTrue(p.isBlobStorage());
        // The plant now uses blob storage and the imported day survived.
        assertEquals(12.5, MyApp.plantStore.loadMonthData(p, 2014, 5)[0][0], 0);
    }

    @Test
    public void reportHelpAndButtonsWhileTheServiceRuns() {
        open(plant(2)).urlField.setText("logger.local");
        e.snField.setText("SN7");
        click(R.id.report_problem);
        yes();
        // The editor starts a chooser whose EXTRA_INTENT is the mail.
        Intent mail = shadowOf(e).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", mail.getType());
        String text = mail.getStringExtra(Intent.EXTRA_TEXT);
        // The report gives the serial's length (3 for "SN7") but never the serial itself.
        assertTrue(text, text.contains("LoggerType: 2 (Solar-Log)") && text.contains("Url: 'logger.local'")
                && text.contains("Sn.length: 3") && !text.contains("SN7"));

        shadowOf(e).clickMenuItem(R.id.facilityedit_help);
        // The help page is chosen by logger type: type 2 opens logger2.html.
        assertEquals("http://www.example.com/sunwatcher/help/logger2.html",
                shadowOf(e).getNextStartedActivity().getDataString());

        // Reports the service as running, which disables erase, delete and convert.
        app.sendBroadcast(new Intent(ServiceMessageReceiver.ACTION).addCategory(Intent.CATEGORY_DEFAULT)
                .putExtra(ServiceMessageReceiver.KEY_MESSAGE, ServiceMessageReceiver.MSG_RUNNING_CHANGED)
                .putExtra(ServiceMessageReceiver.KEY_VALUE, true));
        idle();
        assertFalse(e.eraseDataButton.isEnabled() || e.deleteButton.isEnabled() || e.convertDataButton.isEnabled());
    }
}
