/*
 * Activity for editing one PowerDog-type plant record, addressed by facilityId. onCreate binds the
 * views, wires click listeners and resolves the id from saved state or the launching intent.
 * onResume fills the fields from MyApp.plantStore and registers a broadcast receiver. onPause
 * dismisses the shared dialog, unregisters that receiver and writes the fields back with
 * updatePlantDetails, so edits persist without an explicit save. Background tasks run through a
 * TaskDialogManager that is detached and re-attached across configuration changes, and
 * onTaskComplete branches on the finished task's class.
 */
package de.obsania.sunwatcher.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.LightingColorFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import de.obsania.sunwatcher.MyApp;
import de.obsania.sunwatcher.R;
import de.obsania.sunwatcher.tasks.CsvImportTask;
import de.obsania.sunwatcher.tasks.DeleteFacilitiesTask;
import de.obsania.sunwatcher.tasks.EraseDataTask;
import de.obsania.sunwatcher.model.AppSettings;
import de.obsania.sunwatcher.model.PlantState;
import de.obsania.sunwatcher.service.BackgroundService;
import de.obsania.sunwatcher.service.ServiceMessageReceiver;
import de.obsania.sunwatcher.util.DialogFactory;
import de.obsania.sunwatcher.util.LogUtil;
import de.obsania.sunwatcher.util.SettingsHelper;
import de.obsania.tasks.ManagedTask;
import de.obsania.tasks.TaskCompleteListener;
import de.obsania.tasks.TaskDialogManager;

import java.io.File;

/**
 * Editor for PlantList details f√ºr PowerDog-Logger
 */
public class FacilityEditPowerDog extends InitializingActivity implements TaskCompleteListener {

    /**
     * Null when neither saved state nor intent extras supply an id; loadFacility and saveFacility
     * then do nothing, and deleteIfEmpty skips deletion.
     */
    Long facilityId;
    
	EditText loggerType;
	EditText name;
    EditText power;
	EditText ftpUsername;
	EditText ftpPassword;
	EditText ftpRemoteDir;
	EditText ftpHost;
	EditText loggerName;
	private EditText expectedYield;
	private EditText feedInTariff;
	private EditText currency;
	private Button helpButton;
	private Button testConnectionButton;
    private Button reportProblemButton;
    Button importDaysButton;
    Button eraseDataButton;
	Button deleteButton;
	private Button monthlyDistributionButton;

	Button chartColorButton;
	/**
	 * One colour button per inverter; loadFacility shows the first inverterCount of them (at most
	 * six) and hides the rest.
	 */
	Button[] wrButtons = new Button[6];
	Button installDateButton;
	/**
	 * Install date parts: loadFacility copies them from the record and saveFacility passes them
	 * back, so they hold the value between those two calls.
	 */
	int installDay;
	int installMonth;
	int installYear;
	private DogUiStateListener receiver;
	/**
	 * A single listener instance serves the chart colour button and all six inverter buttons.
	 */
	private View.OnClickListener clickListener = new ColorPickerListener(this);

    TaskDialogManager commandRunner;
    /**
     * onTaskComplete logs System.currentTimeMillis() minus this value as each finished command's
     * duration.
     */
    long startTime;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.facility_edit_powerdog);

        // Full-Title mit Home-Symbol stylen
        ActionBar myActionBar = getSupportActionBar();
        myActionBar.setDisplayShowHomeEnabled(true);
        myActionBar.setDisplayHomeAsUpEnabled(true);

        loggerType = (EditText) findViewById(R.id.logger_type);
        name = (EditText) findViewById(R.id.name);
        power = (EditText) findViewById(R.id.leistung);
        ftpUsername = (EditText) findViewById(R.id.ftp_username);
        ftpPassword = (EditText) findViewById(R.id.ftp_password);
        ftpRemoteDir = (EditText) findViewById(R.id.ftp_remotedir);
        ftpHost = (EditText) findViewById(R.id.ftp_host);
        loggerName = (EditText) findViewById(R.id.logger_name);
        expectedYield = (EditText) findViewById(R.id.erwarteter_ertrag);
        feedInTariff = (EditText) findViewById(R.id.einspeiseverguetung);
        currency = (EditText) findViewById(R.id.currency);
        
        chartColorButton = (Button) findViewById(R.id.chart_color);
        wrButtons[0] = (Button) findViewById(R.id.wr1);
        wrButtons[1] = (Button) findViewById(R.id.wr2);
        wrButtons[2] = (Button) findViewById(R.id.wr3);
        wrButtons[3] = (Button) findViewById(R.id.wr4);
        wrButtons[4] = (Button) findViewById(R.id.wr5);
        wrButtons[5] = (Button) findViewById(R.id.wr6);
        chartColorButton.setOnClickListener(clickListener);
        for (int i = 0; i < 6; i++) {
        	wrButtons[i].setOnClickListener(clickListener);
        }
        
        helpButton = (Button) findViewById(R.id.help_button);
        testConnectionButton = (Button) findViewById(R.id.test_connection);
        reportProblemButton = (Button) findViewById(R.id.report_problem);
        importDaysButton = (Button) findViewById(R.id.import_days);
        eraseDataButton = (Button) findViewById(R.id.erase_data);
        deleteButton = (Button) findViewById(R.id.delete);
        // Multiplying by 0xFFFF0000 zeroes green and blue and keeps red, then adding 0xFFFF0000
        // saturates red, so the delete button's background turns solid red.
        deleteButton.getBackground().setColorFilter(new LightingColorFilter(0xFFFF0000, 0xFFFF0000));
        installDateButton = (Button) findViewById(R.id.inst_date);
        monthlyDistributionButton = (Button) findViewById(R.id.monatliche_verteilung);

        // Datensatz-ID aus dem gespeicherten Zustand, sonst aus den Intent-Extras
        this.facilityId = (savedInstanceState == null || !savedInstanceState.containsKey("_id")) ? null : savedInstanceState.getLong("_id");
        if (this.facilityId == null) {
            Bundle extras = getIntent().getExtras();
            // Bundle.getLong returns 0 for a missing key, so extras without "_id" give an id of 0
            // rather than null.
            this.facilityId = extras != null ? extras.getLong("_id") : null;
        }

        testConnectionButton.setOnClickListener(new TestConnectionListener(this));
        reportProblemButton.setOnClickListener(new PowerDogReportProblemListener(this));
        importDaysButton.setOnClickListener(new DogManualImportClick(this));
        eraseDataButton.setOnClickListener(new DogEraseDataClick(this));
        deleteButton.setOnClickListener(new DogDeletePlantClick(this));
        installDateButton.setOnClickListener(new DogInstallDateClick(this));
        monthlyDistributionButton.setOnClickListener(new DogMonthlyDistributionClick(this));

        // Abfrage, ob ein Hintergrund-Task parallel l√§uft
        commandRunner = new TaskDialogManager(this, this);
        // Reconnects a task handed over by onRetainNonConfigurationInstance of the previous
        // instance, so a command running during a rotation still reports to onTaskComplete here.
        commandRunner.attachTask(getLastNonConfigurationInstance());
    }

	@Override protected void onDestroy() {
		super.onDestroy();
	}
	
    @Override protected void onResume() {
        super.onResume();
        // Reloaded on every resume so changes made while paused, for example by a finished task,
        // are shown.
        loadFacility();
        IntentFilter filter = new IntentFilter(ServiceMessageReceiver.ACTION);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        receiver = new DogUiStateListener(this);
        // Registered on each resume and unregistered in onPause; the two calls must stay paired or
        // unregisterReceiver fails.
        registerReceiver(receiver, filter);
        // A broadcast sent while paused is missed, so the receiver is synced once with the
        // service's current running flag.
        receiver.onRunningChanged(BackgroundService.running);
    }
    
    @Override
    protected void onPause() {
    	super.onPause();
    	// A dialog left open when the window goes away would leak; dismiss may throw if it is
    	// already detached, which is ignored.
    	if (dialog != null) {
    		try {
        		dialog.dismiss();
    		}
    		catch (Exception ex) {
    			// no more visible, thats ok
    		}
    		dialog = null;
    	}
    	unregisterReceiver(receiver);
    	// Saving after unregistering writes the current field contents to the store on every
    	// pause, including rotation and leaving the screen.
    	saveFacility();
    }
    
    @Override
    public void onBackPressed() {
    	// Runs before super, which finishes the activity; the following onPause still calls
    	// saveFacility.
    	deleteIfEmpty();
        super.onBackPressed();
    }

    /** Als Argument am Ende des Bundles wird die Datensatz-ID (Primary-Key) genutzt */
    @Override protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Without a known id nothing is stored, and onCreate falls back to the intent extras.
        if (facilityId != null)
            outState.putLong("_id", facilityId);
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        // The returned task becomes getLastNonConfigurationInstance for the next instance, where
        // onCreate attaches it.
        return commandRunner.detachTask();
    }

    // Rückkehr vom File-Browser
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only request code 200 with an OK result and an intent is handled; the chosen file path
        // comes from the "RESULT_CURRENT_PATH" extra.
        if ((resultCode == RESULT_OK) && (intent != null))
            if (requestCode == 200) {
                String path = intent.getStringExtra("RESULT_CURRENT_PATH");
                if ((path != null) && (path.trim().length() > 0)) {
                    File file = new File(path);
                    String msg = getString(R.string.confirm_import_days, file.getName());
                    // The import runnable carries the path and is handed to the confirmation
                    // dialog; the dialog goes into the shared field so onPause can dismiss it.
                    dialog = SettingsHelper.showInfoDialog(this, R.string.common_info_label, msg, new DogManualImportRunnable(this, path));
                    dialog.show();
                }
            }
    }

    @Override 
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getSupportMenuInflater();
        inflater.inflate(R.menu.facilityedit_help_menu, menu);
        return true;
    }

    public void openHelpPage(View view) {
    	// The trimmed logger-type text is formatted into the URL, so each logger type opens its
    	// own help page.
    	String addr = getString(R.string.facility_edit_help_url, loggerType.getText().toString().trim());
        Intent helpintent = new Intent(Intent.ACTION_VIEW, Uri.parse(addr));
        startActivity(helpintent);
    }

    @Override 
	public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
	        case R.id.facilityedit_help: {
	        	// openHelpPage does not use its View argument, so null is passed.
	        	openHelpPage(null);
	        	result = true;
	            break;
	        }
	        default: {
	        	result = super.onOptionsItemSelected(item);
	        	break;
	        }
        }
        return result;
    }
    
    private void clearConnectionFields() {
        // This placeholder text also serves as the "untested" marker checked in deleteIfEmpty;
        // both strings must stay identical.
        loggerName.setText("N/A -> Test Connection");
        power.setText("");
    }

    /** Liest Integer aus Feld "loggerType" */
    final int parseLoggerType() {
        int type = 0;
        try {
            type = Integer.parseInt(loggerType.getText().toString());
        }
        catch (Exception ex) {
        	// braucht keine Behandlung
        }
        return type;
    }

    public void importDaysHelp(View v) {
        Intent helpintent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.help_importdays)));
        startActivity(helpintent);
    }
    
    final void loadFacility() {
        // Die Fabrik-Daten laden
        if (facilityId != null) {
            // An unknown id yields null, which leaves every field unchanged.
            AppSettings facility = MyApp.plantStore.getPlant(facilityId); // l√§dt alle Facility-Details
            if (facility != null) {
            	setTitle(getString(R.string.title_facility_edit, MyApp.settings.getLoggerTypeName(facility.loggerType)));
            	loggerType.setText(Integer.toString(facility.loggerType));
                name.setText(facility.name);
                power.setText(""+facility.peakPower);
                ftpUsername.setText(facility.userName);
                ftpPassword.setText(facility.password);
                ftpRemoteDir.setText(facility.ftpRemoteDir);
                ftpHost.setText(facility.ftpHost);
                // An inverter count below 1 means no connection test has succeeded: the
                // placeholder is shown and manual import stays disabled.
                if (facility.inverterCount < 1) { // ungetestet
                    clearConnectionFields();
                    importDaysButton.setEnabled(false);
                }
                else {
                    loggerName.setText(""+facility.loggerName);
                    importDaysButton.setEnabled(true);
                }
                expectedYield.setText("" + facility.expectedYield);
                feedInTariff.setText("" + facility.feedInTariff);
                currency.setText("" + facility.currency);
                installYear = facility.installYear;
                installMonth = facility.installMonth;
                installDay = facility.installDay;
                String installDate = SettingsHelper.formatDate(installYear, installMonth, installDay);
                installDateButton.setText(""+installDate);
                chartColorButton.setTextColor(facility.chartColor);
                int count = facility.inverterCount;
                // Capped at six, the number of buttons; for example 3 shows buttons 0–2 and hides
                // 3–5, 9 shows all six, and 0 hides all.
                if (count > 6) count = 6;
                for (int i = 0; i < count; i++) {
                	wrButtons[i].setVisibility(View.VISIBLE);
                	wrButtons[i].setTextColor(facility.valueAt(i));
                }
                for (; count < 6; count++) {
                	wrButtons[count].setVisibility(View.GONE);
                	// Hidden buttons still get their colour, so one that shows up after a later
                	// test already has the stored value.
                	wrButtons[count].setTextColor(facility.valueAt(count));
                }
                double total = 0.0D;
                for (double m : facility.monthValues) {
                	total += m; 
                }
                // The sum is rounded to two decimals: monthly values adding up to 99.996 give
                // round(9999.6) = 10000, then 100.0, shown as "100.0%".
                total = Math.round(total * 100d) / 100d;
                monthlyDistributionButton.setText("" + total + "%");
           }
        }
    }
    
    final void saveFacility() {
    	String nameValue = name.getText().toString();
    	// Username and password are trimmed but name is not; a name of only spaces still counts as
    	// present.
    	String username = ftpUsername.getText().toString().trim();
    	String password = ftpPassword.getText().toString().trim();
    	String remoteDir = ftpRemoteDir.getText().toString();
    	String hostAddress = ftpHost.getText().toString();
    	String expectedYieldValue = expectedYield.getText().toString();
    	String feedInTariffValue = feedInTariff.getText().toString();
    	String currencyValue = currency.getText().toString();
    	if ((nameValue.length() < 1)) {
    		// Ohne Namen wird der FTP-Username als Name gespeichert; sind Username und Passwort leer, wird nichts gespeichert
    		if ((username.length() < 1) && (password.length() < 1))
    			return;
    		nameValue = username;
    	}
        // The logger-type argument is the fixed string "PowerDog", and the constant "" and 0
        // arguments fill parameters this screen has no field for; power and loggerName are shown
        // but never passed here.
        if (facilityId != null) {
        	try {
        		MyApp.plantStore.updatePlantDetails(facilityId, nameValue, "PowerDog", "", "", expectedYieldValue, feedInTariffValue, "", 
        				currencyValue, installYear, installMonth, installDay, 0, hostAddress, username, password, remoteDir, "");
            }
        	catch (Exception ex) {
        		// ein echter Programmfehler
        		Toast.makeText(MyApp.appContext, ex.toString(), Toast.LENGTH_LONG).show();
        	}
        }
    }
    
    private void deleteIfEmpty() {
    	String nameValue = name.getText().toString();
    	String username = ftpUsername.getText().toString();
    	String loggerNameValue = loggerName.getText().toString();
    	// The username is compared untrimmed here, unlike in saveFacility, so a username of only
    	// spaces prevents deletion.
    	if ((nameValue.length() < 1) && (username.length() < 1) && (loggerNameValue.equals("N/A -> Test Connection")) && (facilityId != null)) {
    		// Wenn "name" und "ftp username" leer sind UND der "logger name" gleich "N/A -> Test Connection" ist,
    		// den Anlagendatensatz löschen
            if (MyApp.settings.getDefaultFacilityId() == facilityId)
            	MyApp.settings.resetDefaultFacility();
            // The default facility is reset first so it never points to the removed record.
            MyApp.plantStore.deletePlant(facilityId);
    	}
    }

    @Override
    public void onTaskComplete(ManagedTask<?, ?, ?> completedTask) {
        // Stays null when get() throws; branches that cast it receive null.
        Object result = null;
        if ((completedTask != null) && !completedTask.isCancelled()) {
            try {
                result = completedTask.get();
            }
            catch (Exception ex) {
            	result = null;
                ex.printStackTrace();
            }
            // The connection test result is a PlantState with three outcomes: not loaded shows the
            // error, exactly one history entry is stored directly, and several entries let the
            // user pick one.
            if (completedTask instanceof DogConnectionTestTask) {
                LogUtil.logCommandValue(facilityId, System.currentTimeMillis() - startTime, "TestConnectionCmd");
                PlantState state = (PlantState)result;

                if (state.loaded == false) {
                	// Kommunikationsproblem, Fehleranzeige unten
                    showTestResult(state);
                }
                else if (state.history.size() == 1) {        
                	// Verbindung erfolgreich, Ger‰te-Modell wurde vom Logger ermittelt
                    state.latest = state.history.get(0);
                    MyApp.plantStore.updateFromImport(facilityId, state);

                    showTestResult(state);
                }
                else {
                	// Verbindung erfolgreich, Ger‰te-Modell wurde NICHT ermittelt
                	CharSequence[] items = new CharSequence[state.history.size()];
                    // With several candidates the user picks one by its name;
                    // DogModelSelectListener receives the whole state.
                    for (int i = 0; i < state.history.size(); i++) {
                        items[i] = state.history.get(i).serverUser;
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setItems(items, new DogModelSelectListener(this, state));
                    // Kept in the shared dialog field so onPause can dismiss the picker.
                    dialog = builder.create();
                    dialog.show();
                    
                }
            }
            else if (completedTask instanceof EraseDataTask) {
                LogUtil.logCommandValue(facilityId, System.currentTimeMillis() - startTime, "EraseDataCmd");
            	// Reloaded so the form shows the record after its data was erased.
            	loadFacility();  
            }
            else if (completedTask instanceof DeleteFacilitiesTask) {
                LogUtil.logCommandValue(facilityId, System.currentTimeMillis() - startTime, "DeletePlantCmd");
            	// Zur√ºck zur Hauptliste
                setResult(RESULT_OK);
                finish();
            }
            else if (completedTask instanceof CsvImportTask) {
                LogUtil.logCommandValue(facilityId, System.currentTimeMillis() - startTime, "ManualImportCmd");
                // The import result is a message string: a non-blank message is shown as an error,
                // while null or blank means nothing to report.
                String msg = (String)result;
                if ((msg != null) && (msg.trim().length() > 0)) {
                    dialog = SettingsHelper.showErrorDialog(this, msg);
                    dialog.show();
                }
            }
        }
        else {
            // A null task also gets the cancel toast.
            Toast.makeText(MyApp.appContext, R.string.task_cancelled, Toast.LENGTH_LONG).show();
        }
    }

    void showTestResult(PlantState state) {
        // Fields are reset first, so on error the placeholder stays and deleteIfEmpty can still
        // remove an untested record.
        clearConnectionFields();
        if (state.error != null) {
        	StringBuffer msg = new StringBuffer();
        	if (state.error.getCause() != null) {
        		// The message is built as "cause - message": a cause of "timeout" and a message of
        		// "connect failed" give "timeout - connect failed".
        		msg.append(state.error.getCause().getMessage());
        		msg.append(" - ");
        	}
        	msg.append(state.error.getMessage());
            dialog = SettingsHelper.showErrorDialog(this, msg.toString());
            dialog.show();
        }
        else {
            dialog = DialogFactory.createTestConnectionDialog(this, state);
            dialog.show();
            // After success the record is reloaded, so loggerName and power replace the
            // placeholder once the stored inverter count is at least 1.
            loadFacility();
        }
    }
}
