/*
 * Edits one stored plant's settings for SMA data loggers and keeps the form and the plant store in
 * step. onResume copies the plant found by plantId from MyApp.plantStore into the widgets, and
 * onPause writes them back through saveFacility. The same save also runs right after a local
 * directory is picked. The connection-type spinner decides which HTTP, FTP or local-directory rows
 * are shown. A table of up to twelve inverter-code fields is rebuilt from, and collected into, a
 * sorted set of InverterEntry objects that is stored after the plant info. Background jobs run
 * through a TaskDialogManager that is handed over across configuration changes and report back in
 * onTaskComplete, which reloads the form, shows dialogs or finishes the screen.
 */
package de.obsania.sunwatcher.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import de.obsania.tasks.ManagedTask;
import de.obsania.tasks.TaskCompleteListener;
import de.obsania.tasks.TaskDialogManager;
import de.obsania.sunwatcher.MyApp;
import de.obsania.sunwatcher.R;
import de.obsania.sunwatcher.model.AppSettings;
import de.obsania.sunwatcher.model.PlantState;
import de.obsania.sunwatcher.model.InverterEntry;
import de.obsania.sunwatcher.service.BackgroundService;
import de.obsania.sunwatcher.service.ServiceMessageReceiver;
import de.obsania.sunwatcher.util.DialogFactory;
import de.obsania.sunwatcher.util.LogUtil;
import de.obsania.sunwatcher.util.SettingsHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Implements TaskCompleteListener so that taskRunner, created with this as both context and
 * listener, can report finished jobs to onTaskComplete.
 */
public class FacilityEditSma
extends InitializingActivity
implements TaskCompleteListener
{
	EditText loggerTypeEdit;
	EditText nameEdit;
	EditText powerEdit;
	Spinner connTypeSpinner;
	EditText urlEdit;
	EditText ftpHostEdit;
	EditText ftpUsernameEdit;
	EditText ftpPasswordEdit;
	EditText ftpRemoteDirEdit;
	EditText localDirEdit;
	private Button selectLocalDirButton;
	/**
	 * wrRows and wrValues are filled in the same order in onCreate, so index i of each list
	 * belongs to the same table row. fillWrRows and delWrRow rely on that alignment.
	 */
	TableLayout wrTable;
	private ArrayList<View> wrRows;
	/**
	 * Each field keeps its inverter rank under the key R.string.tag_wr_count. That slot is
	 * separate from the plain view tag, which marks rows that must always stay visible.
	 */
	ArrayList<EditText> wrValues;
	EditText loggerNameEdit;
	EditText wrCountEdit;
	private EditText expectedYieldEdit;
	private EditText feedInPayEdit;
	private EditText correctionFactorEdit;
	private EditText currencyEdit;
	Button importDaysButton;
	Button eraseDataButton;
	Button deleteButton;
	private Button monthlyDistributionButton;
	Button chartColorButton;
	private Button httpOptionsButton;
	Button instDateButton;
	/**
	 * The install date lives in these fields rather than in a text widget. loadFacility fills
	 * them, and saveFacility passes them to updatePlantInfo unchanged.
	 */
	int instYear;
	int instMonth;
	int instDay;

	private View rowHttpUrl;
	private View rowFtpHost;
	private View rowFtpUsername;
	private View rowFtpPassword;
	private View rowFtpRemoteDir;
	private View rowLocalDir;
	private View rowSmaOptions;
	private TextView labelSmaOptions;
	private CheckBox monthDataCheckBox;

	private Button helpButton;
	Button convertDataButton;
	private Button testConnectionButton;
	private Button reportProblemButton;

	/**
	 * One colour button per inverter. loadFacility shows only the first inverterCount of them,
	 * capped at six.
	 */
	Button[] wrButtons = new Button[6];

	TaskDialogManager taskRunner;
	/**
	 * onTaskComplete subtracts this from the current time to log how long each command took.
	 */
	long startTime;
	/**
	 * A new receiver is created and registered in each onResume and unregistered in onPause, so
	 * one registration is active while the screen is in the foreground.
	 */
	private FacilityEditReceiver receiver;

	/**
	 * Null when neither the saved state nor the intent extras supply an id. loadFacility,
	 * saveFacility, discardIfEmpty and the inverter-table check in showConnectionRows all do
	 * nothing for their plant part then.
	 */
	Long plantId;


	@SuppressWarnings("unchecked")
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.facility_edit_sma);

		// ActionBar konfigurieren
		com.actionbarsherlock.app.ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);

		loggerTypeEdit = (EditText) findViewById(R.id.logger_type);
		nameEdit = (EditText) findViewById(R.id.name);
		powerEdit = (EditText) findViewById(R.id.leistung);
		connTypeSpinner = (Spinner) findViewById(R.id.conn_type);
		urlEdit = (EditText) findViewById(R.id.url);
		ftpHostEdit = (EditText) findViewById(R.id.ftp_host);
		ftpUsernameEdit = (EditText) findViewById(R.id.ftp_username);
		ftpPasswordEdit = (EditText) findViewById(R.id.ftp_password);
		ftpRemoteDirEdit = (EditText) findViewById(R.id.ftp_remotedir);

		localDirEdit = (EditText) findViewById(R.id.local_dir);
		selectLocalDirButton = (Button) findViewById(R.id.select_local_dir);
		selectLocalDirButton.setOnClickListener(new LocalDirClickListener(this));

		wrTable = (TableLayout) findViewById(R.id.wr_table);
		wrRows = new ArrayList<View>();
		View wrRow1 = findViewById(R.id.wr_row_1);
		wrRows.add(wrRow1);
		View wrRow2 = findViewById(R.id.wr_row_2);
		wrRows.add(wrRow2);
		View wrRow3 = findViewById(R.id.wr_row_3);
		wrRows.add(wrRow3);
		View wrRow4 = findViewById(R.id.wr_row_4);
		wrRows.add(wrRow4);
		View wrRow5 = findViewById(R.id.wr_row_5);
		wrRows.add(wrRow5);
		View wrRow6 = findViewById(R.id.wr_row_6);
		wrRows.add(wrRow6);
		View wrRow7 = findViewById(R.id.wr_row_7);
		wrRows.add(wrRow7);
		View wrRow8 = findViewById(R.id.wr_row_8);
		wrRows.add(wrRow8);
		View wrRow9 = findViewById(R.id.wr_row_9);
		wrRows.add(wrRow9);
		View wrRow10 = findViewById(R.id.wr_row_10);
		wrRows.add(wrRow10);
		View wrRow11 = findViewById(R.id.wr_row_11);
		wrRows.add(wrRow11);
		View wrRow12 = findViewById(R.id.wr_row_12);
		wrRows.add(wrRow12);

		wrValues = new ArrayList<EditText>();
		EditText wrValue1 = (EditText) findViewById(R.id.wr_value_1);
		wrValues.add(wrValue1);
		EditText wrValue2 = (EditText) findViewById(R.id.wr_value_2);
		wrValues.add(wrValue2);
		EditText wrValue3 = (EditText) findViewById(R.id.wr_value_3);
		wrValues.add(wrValue3);
		EditText wrValue4 = (EditText) findViewById(R.id.wr_value_4);
		wrValues.add(wrValue4);
		EditText wrValue5 = (EditText) findViewById(R.id.wr_value_5);
		wrValues.add(wrValue5);
		EditText wrValue6 = (EditText) findViewById(R.id.wr_value_6);
		wrValues.add(wrValue6);
		EditText wrValue7 = (EditText) findViewById(R.id.wr_value_7);
		wrValues.add(wrValue7);
		EditText wrValue8 = (EditText) findViewById(R.id.wr_value_8);
		wrValues.add(wrValue8);
		EditText wrValue9 = (EditText) findViewById(R.id.wr_value_9);
		wrValues.add(wrValue9);
		EditText wrValue10 = (EditText) findViewById(R.id.wr_value_10);
		wrValues.add(wrValue10);
		EditText wrValue11 = (EditText) findViewById(R.id.wr_value_11);
		wrValues.add(wrValue11);
		EditText wrValue12 = (EditText) findViewById(R.id.wr_value_12);
		wrValues.add(wrValue12);

		loggerNameEdit = (EditText) findViewById(R.id.logger_name);
		wrCountEdit = (EditText) findViewById(R.id.anzahl_wr);

		expectedYieldEdit = (EditText) findViewById(R.id.erwarteter_ertrag);
		feedInPayEdit = (EditText) findViewById(R.id.einspeiseverguetung);
		correctionFactorEdit = (EditText) findViewById(R.id.korrektur_faktor);
		currencyEdit = (EditText) findViewById(R.id.currency);

		rowHttpUrl = findViewById(R.id.row_http_url);
		httpOptionsButton = (Button) findViewById(R.id.http_options);
		rowFtpHost = findViewById(R.id.row_ftp_host);
		rowFtpUsername = findViewById(R.id.row_ftp_username);
		rowFtpPassword = findViewById(R.id.row_ftp_password);
		rowFtpRemoteDir = findViewById(R.id.row_ftp_remotedir);
		rowLocalDir = findViewById(R.id.row_local_dir);

		rowSmaOptions = findViewById(R.id.row_sma_options);
		labelSmaOptions = (TextView) findViewById(R.id.label_sma_options);
		monthDataCheckBox = (CheckBox) findViewById(R.id.sma_monthdata);

		chartColorButton = (Button) findViewById(R.id.chart_color);

		wrButtons[0] = (Button) findViewById(R.id.wr1);
		wrButtons[1] = (Button) findViewById(R.id.wr2);
		wrButtons[2] = (Button) findViewById(R.id.wr3);
		wrButtons[3] = (Button) findViewById(R.id.wr4);
		wrButtons[4] = (Button) findViewById(R.id.wr5);
		wrButtons[5] = (Button) findViewById(R.id.wr6);

		// The chart colour button and the six inverter buttons share one ColorClickListener
		// instance.
		chartColorButton.setOnClickListener(clickListener);
		for (int i = 0; i < 6; i++) {
			wrButtons[i].setOnClickListener(clickListener);
		}

		helpButton = (Button) findViewById(R.id.help_button);
		convertDataButton = (Button) findViewById(R.id.convert_data);
		testConnectionButton = (Button) findViewById(R.id.test_connection);
		reportProblemButton = (Button) findViewById(R.id.report_problem);

		importDaysButton = (Button) findViewById(R.id.import_days);
		eraseDataButton = (Button) findViewById(R.id.erase_data);
		deleteButton = (Button) findViewById(R.id.delete);
		// Multiplying and adding the same opaque red tints the delete button's background red,
		// which marks it as destructive.
		ColorFilter filter = new LightingColorFilter(0xFFFF0000, 0xFFFF0000);
		deleteButton.getBackground().setColorFilter(filter);
		instDateButton = (Button) findViewById(R.id.inst_date);
		monthlyDistributionButton = (Button) findViewById(R.id.monatliche_verteilung);

        // retrieve main data item
        plantId = savedInstanceState == null || !savedInstanceState.containsKey("_id") ? null : savedInstanceState.getLong("_id");
        if (plantId == null) {
            Bundle extras = getIntent().getExtras();
            // Bundle.getLong gives 0 when the key is absent, so an intent with extras but no "_id"
            // yields plant id 0, not null.
            plantId = extras != null ? extras.getLong("_id") : null;
        }

        httpOptionsButton.setOnClickListener(new HttpOptionsListener(this));
        convertDataButton.setOnClickListener(new ConvertDataListener(this));
        testConnectionButton.setOnClickListener(new SmaTestConnectionClickListener(this));
        reportProblemButton.setOnClickListener(new ReportProblemListener(this));
        importDaysButton.setOnClickListener(new ImportDaysListener(this));
        eraseDataButton.setOnClickListener(new SmaEraseDataClickListener(this));
        deleteButton.setOnClickListener(new DeleteListener(this));
        instDateButton.setOnClickListener(new InstDateClickListener(this));
        monthlyDistributionButton.setOnClickListener(new SmaMonthlyDistributionClickListener(this));
        connTypeSpinner.setOnItemSelectedListener(new ConnTypeSelectedListener(this));

		taskRunner = new TaskDialogManager(this, this);
		// The object returned by onRetainNonConfigurationInstance before recreation is reattached
		// here. A task started before a rotation therefore still reports to this instance.
		taskRunner.attachTask(getLastNonConfigurationInstance());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

	@Override
    protected void onResume() {
        super.onResume();
        // The form is reloaded on every resume, so values changed while the screen was hidden
        // replace what the widgets showed.
        loadFacility();

        // register broadcast receiver
        IntentFilter filter = new IntentFilter(ServiceMessageReceiver.ACTION);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        receiver = new FacilityEditReceiver(this);
        registerReceiver(receiver, filter);

        // set receiver status
        receiver.onRunningChanged(BackgroundService.running);
    }

	@Override
	protected void onPause() {
		super.onPause();
        // unregister broadcast receiver
        unregisterReceiver(receiver);
    	// Saving on pause means any way of leaving the screen stores the edits. saveFacility
    	// itself skips the write when there is no name, URL or FTP host.
    	saveFacility();
	}

	@Override
	public void onBackPressed() {
    	// Runs before super so an abandoned plant is deleted before the screen finishes. The later
    	// onPause save then returns early when name, URL and FTP host are all blank.
    	discardIfEmpty();
		super.onBackPressed();
	}

	@Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes nothing for a null id. onCreate checks containsKey for that case, so it falls
        // back to the intent.
        if (plantId != null) {
            outState.putLong("_id", plantId);
        }
    }

	@Override
    public Object onRetainNonConfigurationInstance() {
		// Hands the running task, if any, to the new instance. onCreate gets it back through
		// getLastNonConfigurationInstance.
		return taskRunner.detachTask();
    }

    @Override
    protected void onActivityResult (int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) {
        	// local directory chosen
        	if (requestCode == 100) {
                String encodedPath = data.getStringExtra("RESULT_CURRENT_PATH");
                if (encodedPath != null && encodedPath.trim().length() > 0) {
                    localDirEdit.setText(encodedPath);
                    // The chosen path is saved at once. onResume runs after this callback, and its
                    // loadFacility would otherwise overwrite the field with the stored directory.
                    saveFacility();
                }
        	// file for day import chosen
        	} else if (requestCode == 200) {
                String encodedPath = data.getStringExtra("RESULT_CURRENT_PATH");
                if (encodedPath != null && encodedPath.trim().length() > 0) {
        			// The user confirms the import first. The dialog names only the file, while
        			// the listener receives the full path for the import.
        			dialog = SettingsHelper.showInfoDialog(this
        					, R.string.common_info_label
        					, getString(R.string.confirm_import_days, new File(encodedPath).getName())
        					, new ImportDaysConfirmListener(this, encodedPath));
        			dialog.show();
                }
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
	 * The help URL is built from the logger-type text. The view is not used, so the menu handler
	 * can pass null.
	 */
	public void openHelpPage(View view) {
		String url = getString(R.string.facility_edit_help_url
				, loggerTypeEdit.getText().toString().trim());
    	Intent myIntent = new Intent(Intent.ACTION_VIEW);
    	myIntent.setData(Uri.parse(url));
    	startActivity(myIntent);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
			case R.id.facilityedit_help:
				openHelpPage(null);
				break;
		    default:
		    	result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	/**
	 * connType 0 shows the URL row, 1 shows the four FTP rows and 2 shows the local directory row.
	 * Any other value leaves all six rows as they were. The inverter table is only ever made
	 * visible here, and only for a stored Sunny Explorer plant.
	 */
	void showConnectionRows(int connType) {
        if (connType == 0) {
            rowHttpUrl.setVisibility(View.VISIBLE);
            rowFtpHost.setVisibility(View.GONE);
            rowFtpUsername.setVisibility(View.GONE);
            rowFtpPassword.setVisibility(View.GONE);
            rowFtpRemoteDir.setVisibility(View.GONE);
            rowLocalDir.setVisibility(View.GONE);
        } else if (connType == 1) {
            rowHttpUrl.setVisibility(View.GONE);
            rowFtpHost.setVisibility(View.VISIBLE);
            rowFtpUsername.setVisibility(View.VISIBLE);
            rowFtpPassword.setVisibility(View.VISIBLE);
            rowFtpRemoteDir.setVisibility(View.VISIBLE);
            rowLocalDir.setVisibility(View.GONE);
        } else if (connType == 2) {
            rowHttpUrl.setVisibility(View.GONE);
            rowFtpHost.setVisibility(View.GONE);
            rowFtpUsername.setVisibility(View.GONE);
            rowFtpPassword.setVisibility(View.GONE);
            rowFtpRemoteDir.setVisibility(View.GONE);
            rowLocalDir.setVisibility(View.VISIBLE);
        }
        if (plantId != null) {
        	AppSettings facility = MyApp.plantStore.getPlant(plantId);
        	if (facility != null && facility.isSunnyExplorer()) {
        		wrTable.setVisibility(View.VISIBLE);
        	}
        }
	}

	/**
	 * The placeholder text is also the marker discardIfEmpty checks for an untested plant.
	 * Changing it here without changing it there stops the discard.
	 */
	private void resetTestFields() {
		loggerNameEdit.setText("N/A -> Test Connection");
		wrCountEdit.setText("");
	}

	/**
	 * Returns 0 when the field is blank or not an integer.
	 */
	final int getLoggerType() {
    	int result = 0;
    	try {
    		result = Integer.parseInt(loggerTypeEdit.getText().toString());
    	} catch (Exception e) {
    		// ignore
    	}
    	return result;
    }

	/**
	 * Rebuilds the table in two passes. First every field is blanked, its rank set to -1, and it
	 * and its row are hidden unless their plain tag is "1". Then codes are placed into consecutive
	 * rows in the set's order. Null entries and blank codes are skipped without using up a row, so
	 * the entries A, blank, B land in rows 1 and 2.
	 */
	private void fillWrRows(SortedSet<InverterEntry> wrEntries) {
		// clear all rows
		for (EditText text : wrValues) {
			text.setText("");
			text.setTag(R.string.tag_wr_count, -1);
			// hide rows except with tag("1")
			if (text.getTag() != null && text.getTag().equals("1")) {
				text.setVisibility(View.VISIBLE);
			} else {
				text.setVisibility(View.GONE);
			}
		}
		for (View row : wrRows) {
			if (row.getTag() != null && row.getTag().equals("1")) {
				row.setVisibility(View.VISIBLE);
			} else {
				row.setVisibility(View.GONE);
			}
		}
		if (wrEntries != null && !wrEntries.isEmpty()) {
			int rowCnt1 = wrValues.size();
			int rowCnt2 = wrRows.size();
			// With twelve fields and twelve rows this is 12. Any further entries are dropped
			// without notice.
			int rowCnt = rowCnt2 < rowCnt1 ? rowCnt2 : rowCnt1;
			int idx = 0;
			for (InverterEntry key : wrEntries) {
				if (key != null && key.code.trim().length() >= 1 && idx < rowCnt) {
					EditText text = wrValues.get(idx);
					text.setText(key.code.trim());
					text.setTag(R.string.tag_wr_count, key.rank);
					text.setVisibility(View.VISIBLE);
					wrRows.get(idx).setVisibility(View.VISIBLE);
					idx++;
				}
			}
		}
	}

	/**
	 * Reveals the first hidden field and the first hidden row separately. When all twelve are
	 * visible it does nothing.
	 */
	public void addWrRow(View view) {
		for (EditText text : wrValues) {
			if (text.getVisibility() != View.VISIBLE) {
				text.setVisibility(View.VISIBLE);
				break;
			}
		}
		for (View row : wrRows) {
			if (row.getVisibility() != View.VISIBLE) {
				row.setVisibility(View.VISIBLE);
				break;
			}
		}
	}

	/**
	 * The delete button's tag holds the 1-based row number. Hiding the field makes
	 * collectWrEntries skip it, and refilling then moves later codes up. For example, tag "3"
	 * hides field index 2, and the code from row 4 moves to row 3.
	 */
	public void delWrRow(View view) {
		if (view == null || view.getTag() == null) {
			return;
		}
		int idx = -1;
		try {
			idx = Integer.parseInt(view.getTag().toString());
		} catch (Exception e) {
			return;
		}
		int rowCnt = wrValues.size();
		// Tags below 1 or above the field count are ignored, as are tags that are not numbers.
		if (idx - 1 >= 0 && idx - 1 < rowCnt) {
			wrValues.get(idx - 1).setVisibility(View.GONE);
			fillWrRows(collectWrEntries());
		}
	}

	public void importDaysHelp(View view) {
		Intent myIntent = new Intent(Intent.ACTION_VIEW);
		myIntent.setData(Uri.parse(getString(R.string.help_importdays)));
		startActivity(myIntent);
	}

	/**
	 * Only visible fields with a non-blank code are collected, so index runs 0, 1, 2... without
	 * gaps even when blank fields sit in between. Rank is -1 when the tag is missing or not a
	 * number. The TreeSet keeps one of any entries that InverterEntry's ordering treats as equal.
	 */
	final TreeSet<InverterEntry> collectWrEntries() {
		TreeSet<InverterEntry> result = new TreeSet<InverterEntry>();
		int idx = 0;
		int rank;
		InverterEntry sortKey;
		for (EditText text : wrValues) {
			if (text.getVisibility() == View.VISIBLE) {
				String code = text.getText().toString();
				rank = -1;
				try {
					rank = Integer.parseInt(text.getTag(R.string.tag_wr_count).toString());
				} catch (Exception e) {
					// ignore
				}
				if (code != null && code.trim().length() > 0) {
					sortKey = new InverterEntry();
					sortKey.plantId = plantId;
					sortKey.index = idx;
					sortKey.code = code.trim();
					sortKey.rank = rank;
					sortKey.statusLevel = 44;
					result.add(sortKey);
					idx++;
				}
			}
		}
		return result;
	}

    /**
     * Does nothing when plantId is null or the store has no such plant. text first holds the
     * logger type name for the title and the SMA label, and is then reused for the formatted date.
     */
    final void loadFacility() {
    	AppSettings facility;
    	String text;
        if (plantId != null) {
            // Load data
        	facility = MyApp.plantStore.getPlant(plantId);
            if (facility != null) {
            	text = MyApp.settings.getLoggerTypeName(facility.loggerType);
        		setTitle(getString(R.string.title_facility_edit, text));
        		loggerTypeEdit.setText("" + facility.loggerType);
        		nameEdit.setText(facility.name);
        		powerEdit.setText("" + facility.peakPower);
        		urlEdit.setText(facility.url);
        		ftpHostEdit.setText(facility.ftpHost);
        		ftpUsernameEdit.setText(facility.userName);
        		ftpPasswordEdit.setText(facility.password);
        		ftpRemoteDirEdit.setText(facility.ftpRemoteDir);
        		localDirEdit.setText(facility.localDir);
        		connTypeSpinner.setSelection(facility.connType);
        		// Plants already in blob storage have nothing to convert, so the convert button is
        		// hidden for them.
        		if (facility.isBlobStorage()) {
        			convertDataButton.setVisibility(View.GONE);
        		} else {
        			convertDataButton.setVisibility(View.VISIBLE);
        		}
        		// An inverter count below 1 is treated as "never tested", which brings back the
        		// placeholder that discardIfEmpty looks for.
        		if (facility.inverterCount < 1) {
        			resetTestFields();
        		} else {
            		loggerNameEdit.setText("" + facility.loggerName);
            		wrCountEdit.setText("" + facility.inverterCount);
        		}
        		// -> show/hide SMA options
        		labelSmaOptions.setText(text);
        		monthDataCheckBox.setChecked(facility.isSmaMonthdata());
        		if (facility.isSunnyBeam() || facility.isSunnyExplorer()) {
            		rowSmaOptions.setVisibility(View.VISIBLE);
        		} else {
            		rowSmaOptions.setVisibility(View.GONE);
        		}
        		expectedYieldEdit.setText("" + facility.expectedYield);
        		feedInPayEdit.setText("" + facility.feedInTariff);
        		correctionFactorEdit.setText("" + facility.scaleFactor);
        		currencyEdit.setText("" + facility.currency);
        		instYear = facility.installYear;
        		instMonth = facility.installMonth;
        		instDay = facility.installDay;
        		text = SettingsHelper.formatDate(instYear, instMonth, instDay);
        		instDateButton.setText("" + text);
        		// WR-Daten laden
        		if (facility.isSunnyExplorer()) {
        			// Only Sunny Explorer plants load inverter codes. For other plants the table
        			// keeps whatever fillWrRows last left in it.
        			fillWrRows(MyApp.plantStore.getInverters(plantId));
        		}
        		chartColorButton.setTextColor(facility.chartColor);
        		int cnt = facility.inverterCount;
        		// Only six buttons exist. A count of 9 shows all six, while a count of 2 shows
        		// buttons 0 and 1 and hides 2 to 5. Hidden buttons still get their colour, so they
        		// are ready if shown later.
        		if (cnt > 6) {
        			cnt = 6;
        		}
        		for (int i = 0; i < cnt; i++) {
        			wrButtons[i].setVisibility(View.VISIBLE);
        			wrButtons[i].setTextColor(facility.valueAt(i));
        		}
        		for (int i = cnt; i < 6; i++) {
        			wrButtons[i].setVisibility(View.GONE);
        			wrButtons[i].setTextColor(facility.valueAt(i));
        		}
        		double sum = 0f;
        		for (double mValue : facility.monthValues) {
        			sum += mValue;
        		}
        		// Rounds to two decimals: a sum of 99.996 becomes 9999.6, rounds to 10000, and
        		// shows as "100.0%".
        		sum = Math.round(100 * sum) / 100.0;
        		monthlyDistributionButton.setText("" + sum + "%");
            }
        }
    }

    /**
     * Reads every field as a raw string and passes the numeric ones to updatePlantInfo without
     * parsing them, except power, which is parsed below.
     */
    final void saveFacility() {
    	String name = nameEdit.getText().toString();
    	String power = powerEdit.getText().toString();
    	String url = urlEdit.getText().toString();
    	String ftpHost = ftpHostEdit.getText().toString();
    	String ftpUsername = ftpUsernameEdit.getText().toString();
    	String ftpPassword = ftpPasswordEdit.getText().toString();
    	String ftpRemoteDir = ftpRemoteDirEdit.getText().toString();
    	String localDir = localDirEdit.getText().toString();
    	int connType = connTypeSpinner.getSelectedItemPosition();
    	String expectedYield = expectedYieldEdit.getText().toString();
    	String feedInPay = feedInPayEdit.getText().toString();
    	String correctionFactor = correctionFactorEdit.getText().toString();
    	String currency = currencyEdit.getText().toString();
    	// Prüfen ob Facility anhand der URL oder FTP-Host identifiziert werden kann
    	if (name.length() < 1) {
    		if (url.length() < 1 && ftpHost.length() < 1) {
    			return;
    		}
    		if (connType == 0) {
    			if (url.length() > 0) {
    				name = url;
    			} else if (ftpHost.length() > 0) {
    				name = ftpHost;
    			}
    		} else if (connType == 1) {
    			if (ftpHost.length() > 0) {
    				name = ftpHost;
    			} else if (url.length() > 0) {
    				name = url;
    			}
    		}
		}
        if (plantId != null) {
    		// Falls die Leistung entfernt wurde, werden WR-Codes nicht benötigt
    		int powerWp = -1;
    		try {
    			powerWp = Integer.parseInt(power);
    		} catch (NumberFormatException nfe) {
    			// ignore
    		}
   			// Power that is missing, not an integer or below 1 means inverter codes are not
   			// needed, so they are removed before the plant info is written.
   			if (powerWp < 1) {
   				MyApp.plantStore.deleteInverters(plantId);
    		}
            // ok stays false when updatePlantInfo throws. The exception text is then shown as a
            // toast, and the inverters and the month flag are left untouched.
            boolean ok = false;
            try {
                ok = MyApp.plantStore.updatePlantInfo(plantId
                		, name
                		, url
                		, power
                		, expectedYield
                		, feedInPay
                		, correctionFactor
                		, currency
                		, instYear
                		, instMonth
                		, instDay
                		, connType
                		, ftpHost
                		, ftpUsername
                		, ftpPassword
                		, ftpRemoteDir
                		, localDir);
            } catch (Exception re) {
                Toast.makeText(MyApp.appContext, re.toString(), Toast.LENGTH_LONG).show();
            }
            if (ok) {
        		// Stored inverters are deleted and then rewritten from the form, so the store ends
        		// up matching the visible table. Entries that the TreeSet treats as equal are
        		// stored once.
        		MyApp.plantStore.deleteInverters(plantId);
	    		if (powerWp >= 1) {
	    			TreeSet<InverterEntry> wrEntries = collectWrEntries();
	    			MyApp.plantStore.saveInverters(wrEntries);
	    		}
    			// The month-data flag is written only while its row is shown, which loadFacility
    			// does for Sunny Beam and Sunny Explorer plants.
    			if (rowSmaOptions.getVisibility() == View.VISIBLE) {
    				boolean bMonthData = monthDataCheckBox.isChecked();
    				MyApp.plantStore.setSmaMonthdata(plantId, bMonthData);
    			}
            }
        }
    }

    /**
     * A plant counts as abandoned when name and URL are blank and no connection test has replaced
     * the placeholder logger name. Such a plant is deleted from the store.
     */
    private void discardIfEmpty() {
    	String name = nameEdit.getText().toString();
    	String url = urlEdit.getText().toString();
    	String logger = loggerNameEdit.getText().toString();
    	if (name.length() < 1 && url.length() < 1 && logger.equals("N/A -> Test Connection")) {
            if (plantId != null) {
        		// The default-plant setting is cleared first so it does not keep pointing at the
        		// deleted plant.
        		if (MyApp.settings.getDefaultFacilityId() == plantId) {
            		MyApp.settings.resetDefaultFacility();
        		}
        		MyApp.plantStore.deletePlant(plantId);
            }
    	}
    }

	@SuppressWarnings("unchecked")
	@Override
	public void onTaskComplete(ManagedTask<?, ?, ?> task) {
		// A null or cancelled task only produces a toast, and no result is read.
		if (task == null || task.isCancelled()) {
			Toast.makeText(MyApp.appContext, R.string.task_cancelled, Toast.LENGTH_LONG).show();
			return;
		}
		Object result = null;
		try {
			// If get throws, result stays null and dispatch still runs with it.
			result = task.get();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Dispatch goes by task class. A connection test shows its PlantState, an erase reloads
		// the form, a delete returns RESULT_OK and closes the screen, and an import or conversion
		// returns error text.
		if (task instanceof SmaConnectionTestTask) {
			LogUtil.logCommandValue(plantId, System.currentTimeMillis() - startTime, "TestConnectionCmd");
			showTestResult((PlantState) result);
		} else if (task instanceof de.obsania.sunwatcher.tasks.EraseDataTask) {
			LogUtil.logCommandValue(plantId, System.currentTimeMillis() - startTime, "EraseDataCmd");
			loadFacility();
		} else if (task instanceof de.obsania.sunwatcher.tasks.DeleteFacilitiesTask) {
			LogUtil.logCommandValue(plantId, System.currentTimeMillis() - startTime, "DeletePlantCmd");
            setResult(RESULT_OK);
			finish();
		} else if (task instanceof de.obsania.sunwatcher.tasks.CsvImportTask
				|| task instanceof de.obsania.sunwatcher.tasks.JobScheduleTask) {
			// The conversion (JobScheduleTask) only queues jobs; like an import it shows only an error text.
			if (task instanceof de.obsania.sunwatcher.tasks.CsvImportTask)
				LogUtil.logCommandValue(plantId, System.currentTimeMillis() - startTime, "ManualImportCmd");
	        // A null or blank message means success and shows nothing.
	        String message = (String) result;
			if (message != null && message.trim().length() > 0) {
				dialog = SettingsHelper.showErrorDialog(this, message);
				dialog.show();
			}
		}
	}

	/**
	 * Test-Ergebnis anzeigen.
	 *
	 * @param state Status
	 */
	private void showTestResult(PlantState state) {
		// Fields are reset first. On success, loadFacility then refills the logger name and
		// inverter count from what the plant store holds after the test. On error they stay at the
		// placeholder.
		resetTestFields();
		if (state.error != null) {
			// Anzeige des Fehlers
			StringBuffer error = new StringBuffer();
			// The cause's message, if any, comes before the error's own message, joined by " - ".
			if (state.error.getCause() != null) {
				error.append(state.error.getCause().getMessage()).append(" - ");
			}
			error.append(state.error.getMessage());
			dialog = SettingsHelper.showErrorDialog(this, error.toString());
			dialog.show();
		} else {
			// Eigener Dialog für Anzeige des Ergebnisses
			dialog = DialogFactory.createTestConnectionDialog(this, state);
			dialog.show();
	    	loadFacility();
		}
	}

	// -------------------------------------------------------------------------

	private View.OnClickListener clickListener = new ColorClickListener(this);

}
