/*
 * Edits one stored plant's logger settings. loadFacility fills the fields from MyApp.plantStore on
 * every resume, and saveFacility writes them back on every pause, so edits are kept whenever the
 * screen leaves the foreground. Buttons hand their work to listener objects built with this
 * activity. Work run as managed tasks reports back through onTaskComplete, which logs the time
 * elapsed since startTime and then updates the screen. The task manager is detached in
 * onRetainNonConfigurationInstance and reattached in onCreate, so a running task carries over to
 * the recreated activity.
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

public class FacilityEditSuntrol extends InitializingActivity implements TaskCompleteListener {

    TaskDialogManager taskHelper;
    /**
     * Must be set when a task starts; onTaskComplete subtracts it from the current time to get the
     * duration passed to LogUtil.
     */
    long startTime;
    private FacilityEditStateCallback receiver;
    /**
     * Id of the plant being edited. It is null when neither the saved state nor the launching
     * intent has one, and then load, save and delete do nothing.
     */
    Long facilityId;
    EditText loggerTypeEdit;
    EditText nameEdit;
    EditText powerEdit;
    EditText ftpUsernameEdit;
    EditText ftpPasswordEdit;
    EditText ftpRemoteDirEdit;
    EditText ftpHostEdit;
    EditText loggerNameEdit;
    private EditText expectedYieldEdit;
    private EditText feedInCompensationEdit;
    private EditText currencyEdit;
    private Button helpButton;
    private Button testConnectionButton;
    private Button reportProblemButton;
    Button importDaysButton;
    Button eraseDataButton;
    Button deleteButton;
    private Button monthlyDistributionButton;
    Button chartColorButton;
    /**
     * There are always six slots. loadFacility shows only as many as inverterCount, capped at six, and
     * hides the rest.
     */
    Button[] inverterButtons = new Button[6];
    Button installDateButton;
    /**
     * The install date is kept here rather than in a text field because it is shown only as
     * formatted button text; loadFacility fills these three and saveFacility writes them back.
     */
    int installDay;
    int installMonth;
    int installYear;
    /**
     * One listener instance is shared by the chart color button and all six inverter buttons.
     */
    private View.OnClickListener clickListener = new SuntrolColorPickerClickListener(this);
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.facility_edit_suntrol);

        ActionBar bar = getSupportActionBar();
        bar.setDisplayShowHomeEnabled(true);
        bar.setDisplayHomeAsUpEnabled(true);

        loggerTypeEdit = (EditText) findViewById(R.id.logger_type);
        nameEdit = (EditText) findViewById(R.id.name);
        powerEdit = (EditText) findViewById(R.id.leistung);
        ftpUsernameEdit = (EditText) findViewById(R.id.ftp_username);
        ftpPasswordEdit = (EditText) findViewById(R.id.ftp_password);
        ftpRemoteDirEdit = (EditText) findViewById(R.id.ftp_remotedir);
        ftpHostEdit = (EditText) findViewById(R.id.ftp_host);
        loggerNameEdit = (EditText) findViewById(R.id.logger_name);
        expectedYieldEdit = (EditText) findViewById(R.id.erwarteter_ertrag);
        feedInCompensationEdit = (EditText) findViewById(R.id.einspeiseverguetung);
        currencyEdit = (EditText) findViewById(R.id.currency);
        chartColorButton = (Button) findViewById(R.id.chart_color);
        inverterButtons[0] = (Button) findViewById(R.id.wr1);
        inverterButtons[1] = (Button) findViewById(R.id.wr2);
        inverterButtons[2] = (Button) findViewById(R.id.wr3);
        inverterButtons[3] = (Button) findViewById(R.id.wr4);
        inverterButtons[4] = (Button) findViewById(R.id.wr5);
        inverterButtons[5] = (Button) findViewById(R.id.wr6);

        chartColorButton.setOnClickListener(clickListener);
        for (int i = 0; i < 6; i++) {
        	inverterButtons[i].setOnClickListener(clickListener);
		}

        helpButton = (Button) findViewById(R.id.help_button);
        testConnectionButton = (Button) findViewById(R.id.test_connection);
        reportProblemButton = (Button) findViewById(R.id.report_problem);
        importDaysButton = (Button) findViewById(R.id.import_days);
        eraseDataButton = (Button) findViewById(R.id.erase_data);
        deleteButton = (Button) findViewById(R.id.delete);
        // The filter multiplies each background color by red and adds red, which tints the delete
        // button red.
        deleteButton.getBackground().setColorFilter(new LightingColorFilter(0xFFFF0000, 0xFFFF0000));
        installDateButton = (Button) findViewById(R.id.inst_date);
        monthlyDistributionButton = (Button) findViewById(R.id.monatliche_verteilung);

        // The id saved by onSaveInstanceState takes precedence, and the intent extra is read only
        // when none was saved. containsKey is checked because getLong returns 0 for a missing key,
        // not null.
        facilityId = savedInstanceState == null || !savedInstanceState.containsKey("_id") ? null : savedInstanceState.getLong("_id");
        if (facilityId == null) {
            Bundle extras = getIntent().getExtras();
            facilityId = extras != null ? extras.getLong("_id") : null;
        }

        // Click Listener
        testConnectionButton.setOnClickListener(new SuntrolTestConnectionClickListener(this));
        reportProblemButton.setOnClickListener(new SuntrolReportProblemClickListener(this));
        importDaysButton.setOnClickListener(new SuntrolManualImportClickListener(this));
        eraseDataButton.setOnClickListener(new SuntrolEraseDataClickListener(this));
        deleteButton.setOnClickListener(new SuntrolDeletePlantClickListener(this));
        installDateButton.setOnClickListener(new SuntrolInstallDateClickListener(this));
        monthlyDistributionButton.setOnClickListener(new MonthlyDistributionOpener(this));

        taskHelper = new TaskDialogManager(this, this);
        // Picks up a task handed over by the previous instance through
        // onRetainNonConfigurationInstance; on a fresh start getLastNonConfigurationInstance
        // returns null.
        taskHelper.attachTask(getLastNonConfigurationInstance());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume shows values that other screens or finished tasks saved while
        // this one was paused.
        loadFacility();
        IntentFilter filter = new IntentFilter(ServiceMessageReceiver.ACTION);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        receiver = new FacilityEditStateCallback(this);
        registerReceiver(receiver, filter);
        // Pushes the current running flag at once, because the receiver only hears broadcasts sent
        // after it is registered.
        receiver.onRunningChanged(BackgroundService.running);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Exceptions from dismiss are swallowed so that pausing still goes on to unregister the
        // receiver and save.
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Exception ex) {
            }
            dialog = null;
        }
        // Pairs with the registration in onResume; each resume creates and registers a new
        // receiver.
        unregisterReceiver(receiver);
        saveFacility();
    }

    @Override
    public void onBackPressed() {
        // Removes a plant that was never filled in, before the default back handling finishes the
        // activity.
        deleteIfEmpty();
        super.onBackPressed();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (facilityId != null)
            outState.putLong("_id", facilityId);
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        // The detached task is passed to the next instance, and onCreate reattaches it.
        return taskHelper.detachTask();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 200: a file was picked for the manual day import
        if (resultCode == RESULT_OK && data != null && requestCode == 200) {
            // The picker returns the chosen path in the "RESULT_CURRENT_PATH" extra. A null or
            // blank path is ignored.
            String uri = data.getStringExtra("RESULT_CURRENT_PATH");
            if (uri != null && uri.trim().length() > 0) {
                File file = new File(uri);
                String infoMsg = getString(R.string.confirm_import_days, file.getName());
                // The confirmation dialog names the file, and the full path goes to
                // SuntrolManualImportRunnable.
                dialog = SettingsHelper.showInfoDialog(this, R.string.common_info_label, infoMsg, new SuntrolManualImportRunnable(this, uri));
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

    /**
     * The URL is built from the trimmed logger type text, so each logger type gets its own help
     * page. v is not read, which is why the menu handler passes null.
     */
    public void openHelpPage(View v) {
        String typeId = loggerTypeEdit.getText().toString().trim();
        String url = getString(R.string.facility_edit_help_url, typeId);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case R.id.facilityedit_help:
                openHelpPage(null);
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }
    
    private void clearFields() {
        // deleteIfEmpty later looks for this exact placeholder text to decide that no connection
        // test has succeeded.
        loggerNameEdit.setText("N/A -> Test Connection");
        powerEdit.setText("");
    }

    /**
     * Returns 0 when the text is not an integer. The text is not trimmed, so "7" gives 7 but " 7"
     * gives 0.
     */
    final int getLoggerType() {
        int loggerType = 0;
        try {
            loggerType = Integer.parseInt(loggerTypeEdit.getText().toString());
        } catch (Exception ex) {
        }
        return loggerType;
    }

    public void importDaysHelp(View v) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(getString(R.string.help_importdays)));
        startActivity(intent);
    }

    /**
     * Copies the stored plant into the views. It does nothing when facilityId is null or the store
     * returns no plant for it.
     */
    final void loadFacility() {
        if (facilityId != null) {
            de.obsania.sunwatcher.model.AppSettings settings = MyApp.plantStore.getPlant(facilityId);
            if (settings != null) {
                setTitle(getString(R.string.title_facility_edit, MyApp.settings.getLoggerTypeName(settings.loggerType)));
                loggerTypeEdit.setText(Integer.toString(settings.loggerType));
                nameEdit.setText(settings.name);
                // Appending "" turns numeric fields into text; the same idiom is used for the
                // fields below.
                powerEdit.setText(settings.peakPower + "");
                ftpUsernameEdit.setText(settings.userName);
                ftpPasswordEdit.setText(settings.password);
                ftpRemoteDirEdit.setText(settings.ftpRemoteDir);
                ftpHostEdit.setText(settings.ftpHost);
                // A inverterCount below 1 counts as no successful connection test: the placeholder is
                // shown and day import stays disabled.
                if (settings.inverterCount < 1) {
                    clearFields();
                    importDaysButton.setEnabled(false);
                } else {
                    loggerNameEdit.setText(settings.loggerName + "");
                    importDaysButton.setEnabled(true);
                }
                expectedYieldEdit.setText(settings.expectedYield + "");
                feedInCompensationEdit.setText(settings.feedInTariff + "");
                currencyEdit.setText(settings.currency + "");
                installYear = settings.installYear;
                installMonth = settings.installMonth;
                installDay = settings.installDay;
                String installDate = SettingsHelper.formatDate(installYear, installMonth, installDay);
                installDateButton.setText(installDate + "");
                chartColorButton.setTextColor(settings.chartColor);
                // Buttons past the capped count are hidden but still get their stored color. For
                // example, a count of 2 shows wr1 and wr2 and hides four buttons, while a count of
                // 9 is capped to 6 and shows all six.
                int numberInverters = settings.inverterCount;
                if (numberInverters > 6)
                	numberInverters = 6;
                for (int i = 0; i < numberInverters; i++) {
                	inverterButtons[i].setVisibility(View.VISIBLE);
                	inverterButtons[i].setTextColor(settings.valueAt(i));
				}
                for (int i = numberInverters; i < 6; i++) {
                	inverterButtons[i].setVisibility(View.GONE);
                	inverterButtons[i].setTextColor(settings.valueAt(i));
				}
                // The button shows the sum of the monthly values rounded to two decimals. For
                // example, 33.333 + 66.666 = 99.999 becomes 9999.9, rounds to 10000, and is shown
                // as "100.0%".
                double[] monthValues = settings.monthValues;
                double sum = 0;
				for (double d : monthValues) {
					sum = sum + d;
				}
				sum = Math.round(sum * 100) / (double) 100;
                monthlyDistributionButton.setText(sum + "%");
            }
        }
    }

    /**
     * The text fields are passed to the store as strings, so any numeric parsing happens there.
     * Only the user name and password are trimmed.
     */
    final void saveFacility() {
        String name = nameEdit.getText().toString();
        String ftpUserName = ftpUsernameEdit.getText().toString().trim();
        String ftpPassword = ftpPasswordEdit.getText().toString().trim();
        String ftpRemoteDir = ftpRemoteDirEdit.getText().toString();
        String ftpHost = ftpHostEdit.getText().toString();
        String erwarteterErtrag = expectedYieldEdit.getText().toString();
        String einspeiseverguetung = feedInCompensationEdit.getText().toString();
        String waehrung = currencyEdit.getText().toString();
        // A plant with no name takes the FTP user name as its name. If the user name and password
        // are also empty, nothing is saved.
        if (name.length() < 1) {
            if (ftpUserName.length() < 1 && ftpPassword.length() < 1)
                return;
            name = ftpUserName;
        }

        // Only an existing plant is updated; this screen never creates one.
        if (facilityId != null) {
            try {
            	// The fixed "PowerDog" label and the empty or zero arguments fill fields this
            	// screen does not edit.
            	MyApp.plantStore.updatePlantDetails(
            			facilityId, 
            			name, 
            			"PowerDog", 
            			"", 
            			"", 
            			erwarteterErtrag, 
            			einspeiseverguetung, 
            			"", 
            			waehrung, 
            			installYear, 
            			installMonth, 
            			installDay, 
            			0, 
            			ftpHost, 
            			ftpUserName, 
            			ftpPassword, 
            			ftpRemoteDir, 
            			"");
            } catch (Exception ex) {
                // Store errors are shown as a long toast on the application context instead of
                // propagating out of onPause.
                Toast.makeText(MyApp.appContext, ex.toString(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * A plant counts as empty when its name and FTP user name are empty and the logger name still
     * holds clearFields' placeholder.
     */
    private void deleteIfEmpty() {
        String name = nameEdit.getText().toString();
        String username = ftpUsernameEdit.getText().toString();
        String loggerName = loggerNameEdit.getText().toString();
        if (name.length() < 1 && username.length() < 1 && loggerName.equals("N/A -> Test Connection") && facilityId != null) {
            long defFacilityId = MyApp.settings.getDefaultFacilityId();
            // facilityId is known to be non-null here from the condition above, so unboxing it for
            // the comparison is safe. Resetting the default first keeps it from pointing at the
            // deleted plant.
            if (defFacilityId == facilityId) {
                MyApp.settings.resetDefaultFacility();
            }
            MyApp.plantStore.deletePlant(facilityId);
        }
    }

    @Override
    public void onTaskComplete(ManagedTask<?, ?, ?> task) {
        if (task != null && !task.isCancelled()) {
            Object result = null;
            try {
                result = task.get();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (task instanceof PlantLoadTask) {
                long duration = System.currentTimeMillis() - startTime;
                LogUtil.logCommandValue(facilityId, duration, "TestConnectionCmd");
                PlantState plantState = (PlantState) result;
                // There are three outcomes: a failed load shows the error; a single detail call is
                // applied at once; several detail calls are listed so the user can pick one
                // through PlantSelectListener.
                if (!plantState.loaded) {
                    showTestResult(plantState);
                } else if (plantState.detailCalls.size() == 1) {
                    plantState.detailCall = plantState.detailCalls.get(0);
                    MyApp.plantStore.updateFromImport(facilityId, plantState);
                    showTestResult(plantState);
                } else {
                    // The dialog items are the names of the detail calls, in list order.
                    CharSequence[] items = new CharSequence[plantState.detailCalls.size()];
                    for (int i = 0; i < plantState.detailCalls.size(); i++) {
                        items[i] = plantState.detailCalls.get(i).getName();
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setItems(items, new PlantSelectListener(this, plantState));
                    dialog = builder.create();
                    dialog.show();
                }
            } else if (task instanceof EraseDataTask) {
                long duration = System.currentTimeMillis() - startTime;
                LogUtil.logCommandValue(facilityId, duration, "EraseDataCmd");
                // Reloads so the fields show the erased state.
                loadFacility();
            } else if (task instanceof DeleteFacilitiesTask) {
                long duration = System.currentTimeMillis() - startTime;
                LogUtil.logCommandValue(facilityId, duration, "DeletePlantCmd");
                // The plant is gone, so the screen reports RESULT_OK to its caller and closes.
                setResult(RESULT_OK);
                finish();
            } else if (task instanceof CsvImportTask) {
                long duration = System.currentTimeMillis() - startTime;
                LogUtil.logCommandValue(facilityId, duration, "ManualImportCmd");
                // The import result is an error message. A null or blank message means success,
                // and then no dialog is shown.
                String errMsg = (String) result;
                if (errMsg != null && errMsg.trim().length() > 0) {
                    dialog = SettingsHelper.showErrorDialog(this, errMsg);
                    dialog.show();
                }
            }
        } else {
            Toast.makeText(MyApp.appContext, R.string.task_cancelled, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Resets the name and power fields first. On error, the cause's message comes first, then " -
     * ", then the error's own message; for example, cause "timeout" and message "connect failed"
     * give "timeout - connect failed". On success, the test dialog is shown and the screen is
     * reloaded.
     */
    void showTestResult(PlantState plantState) {
        clearFields();
        if (plantState.error != null) {
            StringBuffer buffer = new StringBuffer();
            if (plantState.error.getCause() != null) {
                buffer.append(plantState.error.getCause().getMessage());
                buffer.append(" - ");
            }
            buffer.append(plantState.error.getMessage());
            dialog = SettingsHelper.showErrorDialog(this, buffer.toString());
            dialog.show();
        } else {
            dialog = DialogFactory.createTestConnectionDialog(this, plantState);
            dialog.show();
            loadFacility();
        }
    }
}
