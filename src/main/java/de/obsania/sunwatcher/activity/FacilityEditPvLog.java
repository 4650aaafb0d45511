/*
 * Activity for editing one PvLog-type plant record, addressed by facilityId, with only a name and
 * a username as connection data. onCreate binds the views and listeners and takes the id from
 * saved state or the intent. onResume fills the fields from MyApp.plantStore and registers a
 * status receiver. onPause dismisses the shared dialog, unregisters the receiver and saves the
 * fields back. Commands run as background tasks through a TaskDialogManager that survives
 * configuration changes and reports to onTaskComplete, which logs each command's duration and
 * updates the form. Backing out of a still-empty, untested record deletes it.
 */
package de.obsania.sunwatcher.activity;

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
 * Editor for PlantList details
 */
public class FacilityEditPvLog extends InitializingActivity implements TaskCompleteListener {

    /**
     * Null when neither saved state nor extras give an id; loading, saving and deletion are then
     * skipped.
     */
    Long facilityId;
    
	EditText loggerType;
	EditText name;
    EditText power;
	EditText ftpUsername;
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
	 * Six inverter colour buttons; loadFacility shows as many as the record has inverters, up to
	 * six.
	 */
	Button[] wrButtons = new Button[6];
	Button installDateButton;
	int installDay;
	int installMonth;
	int installYear;
	private PvLogStatusListener receiver;
	/**
	 * The same listener instance handles the chart colour and all six inverter buttons.
	 */
	private View.OnClickListener clickListener = new PvLogColorDialogClick(this);

    TaskDialogManager commandRunner;
    /**
     * Subtracted from the current time in onTaskComplete to log how long each command took.
     */
    long startTime;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.facility_edit_pvlog);

        // Full-Title mit Home-Symbol stylen
        ActionBar myActionBar = getSupportActionBar();
        myActionBar.setDisplayShowHomeEnabled(true);
        myActionBar.setDisplayHomeAsUpEnabled(true);

        loggerType = (EditText) findViewById(R.id.logger_type);
        name = (EditText) findViewById(R.id.name);
        power = (EditText) findViewById(R.id.leistung);
        ftpUsername = (EditText) findViewById(R.id.ftp_username);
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
        // Multiply and add both use 0xFFFF0000, which clears green and blue and maxes red,
        // painting the delete button red.
        deleteButton.getBackground().setColorFilter(new LightingColorFilter(0xFFFF0000, 0xFFFF0000));
        installDateButton = (Button) findViewById(R.id.inst_date);
        monthlyDistributionButton = (Button) findViewById(R.id.monatliche_verteilung);

        // Datensatz-ID aus dem gespeicherten Zustand, sonst aus den Intent-Extras
        this.facilityId = (savedInstanceState == null || !savedInstanceState.containsKey("_id")) ? null : savedInstanceState.getLong("_id");
        if (this.facilityId == null) {
            Bundle extras = getIntent().getExtras();
            // Extras lacking "_id" yield 0 from getLong, not null.
            this.facilityId = extras != null ? extras.getLong("_id") : null;
        }

        testConnectionButton.setOnClickListener(new PvLogTestConnectionClick(this));
        reportProblemButton.setOnClickListener(new PvLogReportProblemClick(this));
        importDaysButton.setOnClickListener(new PvLogManualImportClick(this));
        eraseDataButton.setOnClickListener(new PvLogEraseDataClick(this));
        deleteButton.setOnClickListener(new PvLogDeletePlantClick(this));
        installDateButton.setOnClickListener(new PvLogInstallDateClick(this));
        monthlyDistributionButton.setOnClickListener(new PvLogMonthlyDistributionClick(this));

        // Abfrage, ob ein Hintergrund-Task parallel lÃ¤uft
        commandRunner = new TaskDialogManager(this, this);
        // Picks up a task detached by the previous instance so its completion still arrives here
        // after a rotation.
        commandRunner.attachTask(getLastNonConfigurationInstance());
    }

	@Override protected void onDestroy() {
		super.onDestroy();
	}
	
    @Override protected void onResume() {
        super.onResume();
        // Each resume reloads the record so the form reflects changes made while paused.
        loadFacility();
        IntentFilter filter = new IntentFilter(ServiceMessageReceiver.ACTION);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        receiver = new PvLogStatusListener(this);
        // Registered on every resume and unregistered in onPause; the calls must stay paired.
        registerReceiver(receiver, filter);
        // Syncs the receiver with the service's current running flag, since broadcasts sent while
        // paused were missed.
        receiver.onRunningChanged(BackgroundService.running);
    }
    
    @Override
    protected void onPause() {
    	super.onPause();
    	// Dismissed so the dialog does not outlive its window; an exception means it is already
    	// gone.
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
    	// Saving on every pause persists edits without a save button.
    	saveFacility();
    }

    @Override
    public void onBackPressed() {
    	// Runs before super finishes the activity; onPause then still attempts a save.
    	deleteIfEmpty();
        super.onBackPressed();
    }

    @Override protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored only when known; onCreate reads it back before looking at the intent.
        if (facilityId != null)
            outState.putLong("_id", facilityId);
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        // Handed to the next instance, which re-attaches it in onCreate.
        return commandRunner.detachTask();
    }

    // Rückkehr vom File-Browser
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Handles only the file browser's request code 200 with RESULT_OK and a non-null intent.
        if ((resultCode == RESULT_OK) && (intent != null))
            if (requestCode == 200) {
                String path = intent.getStringExtra("RESULT_CURRENT_PATH");
                if ((path != null) && (path.trim().length() > 0)) {
                    File file = new File(path);
                    String msg = getString(R.string.confirm_import_days, file.getName());
                    // Confirmation dialog whose runnable imports the chosen path; kept in the
                    // shared field so onPause can dismiss it.
                    dialog = SettingsHelper.showInfoDialog(this, R.string.common_info_label, msg, new PvLogManualImportRunnable(this, path));
                    dialog.show();
                }
            }
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getSupportMenuInflater();
        inflater.inflate(R.menu.facilityedit_help_menu, menu);
        return true;
    }

    public void openHelpPage(View view) {
        // The logger-type text selects the help page through the formatted URL.
        String addr = getString(R.string.facility_edit_help_url, loggerType.getText().toString().trim());
        Intent helpintent = new Intent(Intent.ACTION_VIEW, Uri.parse(addr));
        startActivity(helpintent);
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
	        case R.id.facilityedit_help: {
	        	// The View argument is unused, so null is fine.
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
        // Used as the "untested" marker in deleteIfEmpty; keep both strings identical.
        loggerName.setText("N/A -> Test Connection");
        power.setText("");
    }

    /** Liest Integer aus Feld "loggerType" */
    final int parseLoggerType() {
        // Empty or non-numeric text gives 0; "12" gives 12.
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
            // A null result leaves all fields as they are.
            AppSettings facility = MyApp.plantStore.getPlant(facilityId);
            if (facility != null) {
            	setTitle(getString(R.string.title_facility_edit, MyApp.settings.getLoggerTypeName(facility.loggerType)));
            	loggerType.setText(Integer.toString(facility.loggerType));
                name.setText(facility.name);
                power.setText(""+facility.peakPower);
                ftpUsername.setText(facility.userName);
                // No inverters recorded means no successful test yet, so the placeholder is shown
                // and import is disabled.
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
                // Capped at the six buttons: 2 inverters show buttons 0–1 and hide 2–5.
                if (count > 6) count = 6;
                for (int i = 0; i < count; i++) {
                	wrButtons[i].setVisibility(View.VISIBLE);
                	wrButtons[i].setTextColor(facility.valueAt(i));
                }
                for (; count < 6; count++) {
                	wrButtons[count].setVisibility(View.GONE);
                	// Hidden buttons are coloured too, ready for when they are shown.
                	wrButtons[count].setTextColor(facility.valueAt(count));
                }
                double total = 0.0D;
                for (double m : facility.monthValues) {
                	total += m; 
                }
                // Two-decimal rounding of the summed monthly shares: 33.333 + 33.333 + 33.333 =
                // 99.999 becomes 100.0, shown as "100.0%".
                total = Math.round(total * 100d) / 100d;
                monthlyDistributionButton.setText("" + total + "%");
            }
        }
    }
    
    final void saveFacility() {
    	String nameValue = name.getText().toString();
    	// Only the username is trimmed; the name is saved as typed.
    	String username = ftpUsername.getText().toString().trim();
    	String expectedYieldValue = expectedYield.getText().toString();
    	String feedInTariffValue = feedInTariff.getText().toString();
    	String currencyValue = currency.getText().toString();
    	// Gespeichert wird nur, wenn Name oder FTP-Username gesetzt ist
    	if ((nameValue.length() < 1) && (username.length() < 1))
    		return;
        if (facilityId != null) {
        	try {
        		// With only a username, the name is passed as an empty string; the password, host
        		// and remote directory arguments are constant empty strings because this screen
        		// has no such fields.
        		MyApp.plantStore.updatePlantDetails(facilityId, nameValue, "PowerDog", "", "", expectedYieldValue, feedInTariffValue, "", 
        				currencyValue, installYear, installMonth, installDay, 0, "", username, "", "", "");
            }
        	catch (Exception ex) {
        		// ein echter Programmfehler
        		Toast.makeText(MyApp.appContext, ex.toString(), Toast.LENGTH_LONG).show();
        	}
        }
    }
    
    private void deleteIfEmpty() {
    	String nameValue = name.getText().toString();
    	String username = ftpUsername.getText().toString().trim();
    	String loggerNameValue = loggerName.getText().toString();
    	// Deletion also needs the test placeholder, so a record with a successful test survives
    	// even with empty fields.
    	if ((nameValue.length() < 1) && (username.length() < 1) && (loggerNameValue.equals("N/A -> Test Connection")) && (facilityId != null)) {
    		// Wenn "name" und "ftp username" leer sind UND der "logger name" gleich "N/A -> Test Connection" ist,
    		// den Anlagendatensatz löschen
            if (MyApp.settings.getDefaultFacilityId() == facilityId)
            	MyApp.settings.resetDefaultFacility();
            // The default facility is reset before deletion so it never refers to a removed
            // record.
            MyApp.plantStore.deletePlant(facilityId);
    	}
    }

    @Override
    public void onTaskComplete(ManagedTask<?, ?, ?> completedTask) {
        Object result = null;
        if ((completedTask != null) && !completedTask.isCancelled()) {
            try {
                // If get() throws, result stays null and the stack trace is printed.
                result = completedTask.get();
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
            
            if (completedTask instanceof PlantInfoTask) {
                // PlantInfoTask is the connection test; its PlantState goes straight to
                // showTestResult, with no model selection step.
                LogUtil.logCommandValue(facilityId, System.currentTimeMillis() - startTime, "TestConnectionCmd");
                // Anzeige des Testergebnisses, incl. Fehlermeldungen
                showTestResult((PlantState)result);
            }
            else if (completedTask instanceof EraseDataTask) {
                LogUtil.logCommandValue(facilityId, System.currentTimeMillis() - startTime, "EraseDataCmd");
            	// Reload to show the record after its data was erased.
            	loadFacility();  
            }
            else if (completedTask instanceof DeleteFacilitiesTask) {
                LogUtil.logCommandValue(facilityId, System.currentTimeMillis() - startTime, "DeletePlantCmd");
                // Signals a completed deletion to the caller, then closes the editor.
                setResult(RESULT_OK);
                finish();
            }
            else if (completedTask instanceof CsvImportTask) {
                LogUtil.logCommandValue(facilityId, System.currentTimeMillis() - startTime, "ManualImportCmd");
                // A non-blank string is an import error to show; null or blank means success.
                String msg = (String)result;
                if ((msg != null) && (msg.trim().length() > 0)) {
                    dialog = SettingsHelper.showErrorDialog(this, msg);
                    dialog.show();
                }
            }
        }
        else {
            // Cancelled and null tasks both end here with a toast.
            Toast.makeText(MyApp.appContext, R.string.task_cancelled, Toast.LENGTH_LONG).show();
        }
    }

    private void showTestResult(PlantState state) {
        // Cleared first, so a failed test leaves the placeholder that deleteIfEmpty checks.
        clearConnectionFields();
        if (state.error != null) {
        	StringBuffer msg = new StringBuffer();
        	if (state.error.getCause() != null) {
        		// The error text joins cause and message: "refused" and "login failed" give
        		// "refused - login failed".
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
            // Reloading after success replaces the placeholder with the stored logger name and
            // power.
            loadFacility();
        }
    }
}
