/*
 * Hosts the REFUlog facility form and wires each button to a listener class built with this
 * activity. Long work such as the connection test, day import, data erase and plant delete runs as
 * managed tasks through the TaskDialogManager. The task survives a rotation by being detached in
 * onRetainNonConfigurationInstance and reattached in onCreate. Each finished task comes back to
 * onTaskComplete, which branches on the task's class and logs the time elapsed since startTime.
 * Pressing back deletes a facility that has no name, no user name and still shows the untested
 * placeholder.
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

/**
 * Edit screen for one REFUlog facility, identified by the "_id" long from saved state or the
 * launching intent. The user name and password log in to the portal; the test fills the plant id
 * (ftp_remotedir) and its time zone (ftp_host). Fields are loaded on every resume and written back
 * on every pause.
 */
public class FacilityEditRefulog extends InitializingActivity implements TaskCompleteListener {

    /**
     * Created in onCreate and handed any task the previous instance retained, so a running task
     * keeps its progress dialog across recreation.
     */
    TaskDialogManager taskManager;
    /**
     * Read by onTaskComplete to compute the duration logged for each finished command, so it has
     * to be stamped when that command starts.
     */
    long startTime;
    /**
     * A fresh receiver is registered in every onResume and unregistered in onPause, so the two
     * calls always come in pairs.
     */
    private RefuStatusListener receiver;
    /**
     * Stays null when there is no saved id and no intent extras; loadFacility, saveFacility and
     * deleteIfEmpty then skip all store access.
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
     * Always six buttons; loadFacility shows as many as the stored inverter count allows and hides
     * the rest.
     */
    Button[] inverterButtons = new Button[6];
    Button installDateButton;
    /**
     * The install date is kept in these fields rather than a view, so saveFacility can write it
     * back; loadFacility fills them from the store.
     */
    int installDay;
    int installMonth;
    int installYear;
    /**
     * One listener is shared by the chart color button and all six inverter buttons.
     */
    private View.OnClickListener clickListener = new ColorDialogClickListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.facility_edit_refulog);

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
        // The multiply color 0xFFFF0000 keeps only the red channel and the added 0xFF0000
        // saturates it, so every background pixel comes out pure red.
        deleteButton.getBackground().setColorFilter(new LightingColorFilter(0xFFFF0000, 0xFFFF0000));
        installDateButton = (Button) findViewById(R.id.inst_date);
        monthlyDistributionButton = (Button) findViewById(R.id.monatliche_verteilung);

        // Saved state is checked first so a recreated activity keeps its facility; containsKey is
        // needed because getLong returns 0, not null, for a missing key.
        facilityId = savedInstanceState == null || !savedInstanceState.containsKey("_id") ? null : savedInstanceState.getLong("_id");
        if (facilityId == null) {
            Bundle extras = getIntent().getExtras();
            // When extras exist but hold no "_id", getLong yields 0, so facilityId is null only
            // when the intent has no extras at all.
            facilityId = extras != null ? extras.getLong("_id") : null;
        }

        // Click Listener
        testConnectionButton.setOnClickListener(new RefuTestConnectionClickListener(this));
        reportProblemButton.setOnClickListener(new RefuReportProblemClickListener(this));
        importDaysButton.setOnClickListener(new RefuManualImportClickListener(this));
        eraseDataButton.setOnClickListener(new RefuEraseDataClickListener(this));
        deleteButton.setOnClickListener(new RefuDeletePlantClickListener(this));
        installDateButton.setOnClickListener(new RefuInstallDateClickListener(this));
        monthlyDistributionButton.setOnClickListener(new RefuMonthlyDistributionClickListener(this));

        taskManager = new TaskDialogManager(this, this);
        // On first start this is null; after a configuration change it is the task returned by
        // onRetainNonConfigurationInstance.
        taskManager.attachTask(getLastNonConfigurationInstance());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume; onPause saved the fields just before, so reloading from the store
        // keeps the user's last edits.
        loadFacility();
        IntentFilter filter = new IntentFilter(ServiceMessageReceiver.ACTION);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        receiver = new RefuStatusListener(this);
        registerReceiver(receiver, filter);
        // The new receiver is told the service's current running state at once, since any
        // broadcast sent while paused was not received.
        receiver.onRunningChanged(BackgroundService.running);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The dialog is dropped on pause so it is not left attached to a finishing window; a
        // failing dismiss is ignored and the reference still cleared.
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Exception ex) {
            }
            dialog = null;
        }
        unregisterReceiver(receiver);
        saveFacility();
    }

    @Override
    public void onBackPressed() {
        // Runs before super.onBackPressed finishes the activity, while the fields still hold what
        // the user entered.
        deleteIfEmpty();
        super.onBackPressed();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (facilityId != null) {
            // Written only when an id is known, so onCreate's containsKey check falls back to the
            // intent otherwise.
            outState.putLong("_id", facilityId);
        }
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        // Hands the running task to the next instance so it is not lost when the screen is
        // recreated.
        return taskManager.detachTask();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 200: a file was picked for the manual day import
        if (resultCode == RESULT_OK && data != null && requestCode == 200) {
            // The file picker returns its path in RESULT_CURRENT_PATH; a null or blank path shows
            // no dialog.
            String uri = data.getStringExtra("RESULT_CURRENT_PATH");
            if (uri != null && uri.trim().length() > 0) {
                File file = new File(uri);
                String infoMsg = getString(R.string.confirm_import_days, file.getName());
                // The import starts only when the user confirms, inside RefuManualImportRunnable,
                // which receives the chosen path.
                dialog = SettingsHelper.showInfoDialog(this, R.string.common_info_label, infoMsg, new RefuManualImportRunnable(this, uri));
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

    public void openHelpPage(View v) {
        // The raw type number is inserted into the help URL format, e.g. type text " 12 " becomes
        // "12".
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
                // The view argument is not used, so the menu item can pass null.
                openHelpPage(null);
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    /**
     * This placeholder marks an untested facility, and deleteIfEmpty compares against it.
     */
    private void clearFields() {
        loggerNameEdit.setText("N/A -> Test Connection");
        // Peak power is blanked too, so an untested facility shows no stale power value.
        powerEdit.setText("");
    }

    /**
     * Returns 0 when the type field is empty or is not an integer.
     */
    final int parseLoggerType() {
        // Empty or non-numeric text, e.g. "" or "abc", leaves this at 0; "7" gives 7.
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

    final void loadFacility() {
        // With no id or no stored plant, the fields keep whatever they already show.
        if (facilityId != null) {
            de.obsania.sunwatcher.model.AppSettings settings = MyApp.plantStore.getPlant(facilityId);
            if (settings != null) {
                setTitle(getString(R.string.title_facility_edit, MyApp.settings.getLoggerTypeName(settings.loggerType)));
                loggerTypeEdit.setText(Integer.toString(settings.loggerType));
                nameEdit.setText(settings.name);
                powerEdit.setText(settings.peakPower + "");
                ftpUsernameEdit.setText(settings.userName);
                ftpPasswordEdit.setText(settings.password);
                ftpRemoteDirEdit.setText(settings.ftpRemoteDir);
                ftpHostEdit.setText(settings.ftpHost);
                // An inverter count below 1 marks the facility as untested: the placeholder is
                // shown and the day import stays disabled.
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
                // Example: a count of 8 is capped at 6 and all buttons show; a count of 2 shows
                // buttons 0 and 1 and hides 2 to 5.
                int numberInverters = settings.inverterCount;
                // Buttons beyond the count are hidden but still get their colors.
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
                double sum = 0;
				for (double d : settings.monthValues) {
					sum = sum + d;
				}
				// Rounds the monthly total to two decimals: 33.3333 becomes 3333.333, rounds to
				// 3333 and divides back to 33.33.
				sum = Math.round(sum * 100) / (double) 100;
                monthlyDistributionButton.setText(sum + "%");
            }
        }
    }

    final void saveFacility() {
        String name = nameEdit.getText().toString();
        // User name and password are trimmed; the name, plant id and time zone are saved as typed.
        String ftpUserName = ftpUsernameEdit.getText().toString().trim();
        String ftpPassword = ftpPasswordEdit.getText().toString().trim();
        String plantId = ftpRemoteDirEdit.getText().toString();
        String timeZone = ftpHostEdit.getText().toString();
        String erwarteterErtrag = expectedYieldEdit.getText().toString();
        String einspeiseverguetung = feedInCompensationEdit.getText().toString();
        String waehrung = currencyEdit.getText().toString();
        // Without a name, the user name is used as the name. With no name, no user name and no
        // password, nothing is saved.
        if (name.length() < 1) {
            // Example: an empty name with user "bob" saves the facility as "bob"; empty name, user
            // and password save nothing.
            if (ftpUserName.length() < 1 && ftpPassword.length() < 1)
                return;
            name = ftpUserName;
        }

        if (facilityId != null) {
            try {
            	MyApp.plantStore.updatePlantDetails(facilityId, name, "REFUlog", "", "", erwarteterErtrag,
            			einspeiseverguetung, "", waehrung, installYear, installMonth, installDay, 0,
            			timeZone, ftpUserName, ftpPassword, plantId, "");
            } catch (Exception ex) {
                // A failing update is reported as a toast with the exception text, and the edits
                // are not written.
                Toast.makeText(MyApp.appContext, ex.toString(), Toast.LENGTH_LONG).show();
            }
        }
    }

    private void deleteIfEmpty() {
        String name = nameEdit.getText().toString();
        String username = ftpUsernameEdit.getText().toString();
        String loggerName = loggerNameEdit.getText().toString();
        // All four must hold, including the exact placeholder text from clearFields, so any tested
        // or partly filled facility is kept.
        if (name.length() < 1 && username.length() < 1 && loggerName.equals("N/A -> Test Connection") && facilityId != null) {
            long defFacilityId = MyApp.settings.getDefaultFacilityId();
            // Clears the default before deleting, so the default facility setting never names the
            // removed plant.
            if (defFacilityId == facilityId) {
                MyApp.settings.resetDefaultFacility();
            }
            MyApp.plantStore.deletePlant(facilityId);
        }
    }

    @Override
    public void onTaskComplete(ManagedTask<?, ?, ?> task) {
        // A null or cancelled task only produces the cancelled toast.
        if (task != null && !task.isCancelled()) {
            Object result = null;
            try {
                // If get fails, the trace is printed and result stays null for the branches below.
                result = task.get();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (task instanceof RefuAuthTask) {
                long duration = System.currentTimeMillis() - startTime;
                LogUtil.logCommandValue(facilityId, duration, "TestConnectionCmd");
                PlantState plantState = (PlantState) result;
                // A state that is not loaded is only shown. Exactly one plant is saved directly;
                // several plants open a list where the user picks one (PlantChoiceListener).
                if (!plantState.loaded) {
                    showConnectionResult(plantState);
                } else if (plantState.plants.length == 1) {
                    // With exactly one plant, it is stored as the chosen plant before the import
                    // result is written to the store.
                    plantState.plant = plantState.plants[0];
                    MyApp.plantStore.updateFromImport(facilityId, plantState);
                    showConnectionResult(plantState);
                } else {
                    CharSequence[] items = new CharSequence[plantState.plants.length];
                    for (int i = 0; i < plantState.plants.length; i++) {
                        // List entries use each plant's name, in the same order as plants, so the
                        // picked index maps straight back.
                        items[i] = plantState.plants[i].getName();
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setItems(items, new PlantChoiceListener(this, plantState));
                    dialog = builder.create();
                    dialog.show();
                }
            } else if (task instanceof EraseDataTask) {
                long duration = System.currentTimeMillis() - startTime;
                LogUtil.logCommandValue(facilityId, duration, "EraseDataCmd");
                // Reloads so the form reflects the erased data.
                loadFacility();
            } else if (task instanceof DeleteFacilitiesTask) {
                long duration = System.currentTimeMillis() - startTime;
                LogUtil.logCommandValue(facilityId, duration, "DeletePlantCmd");
                // RESULT_OK tells the caller the plant was deleted; this screen then closes.
                setResult(RESULT_OK);
                finish();
            } else if (task instanceof CsvImportTask) {
                long duration = System.currentTimeMillis() - startTime;
                LogUtil.logCommandValue(facilityId, duration, "ManualImportCmd");
                String errMsg = (String) result;
                // A non-blank string means the import failed; null or blank means success and
                // shows nothing.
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
     * Shows the placeholder first. Errors appear as "cause - message" when a cause exists. On
     * success, loadFacility then replaces the placeholder when the stored count is at least 1.
     */
    void showConnectionResult(PlantState plantState) {
        clearFields();
        if (plantState.error != null) {
            // Example: cause message "timeout" and message "Connection failed" give "timeout -
            // Connection failed".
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
            // Reloads so the stored logger name and inverter count replace the placeholder set by
            // clearFields.
            loadFacility();
        }
    }
}
