/*
 * Edits one stored plant record, found by the "_id" long from the saved state or the launching
 * intent, in a form of fields, buttons and rows whose visibility depends on the plant kind and
 * connection type. onResume first hands some logger types off to other editor activities, then
 * fills the form from MyApp.plantStore via loadFacility and registers a broadcast receiver.
 * onPause unregisters it and writes the form back via saveFacility, and Back also deletes a record
 * left wholly blank. Long actions run as tasks under a TaskDialogManager that survives
 * configuration changes, and onTaskComplete dispatches on the finished task's class to show
 * results or reload the form.
 */
package de.obsania.sunwatcher.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import de.obsania.tasks.ManagedTask;
import de.obsania.tasks.TaskCompleteListener;
import de.obsania.tasks.TaskDialogManager;
import de.obsania.sunwatcher.MyApp;
import de.obsania.sunwatcher.R;
import de.obsania.sunwatcher.tasks.CsvImportTask;
import de.obsania.sunwatcher.tasks.DeleteFacilitiesTask;
import de.obsania.sunwatcher.tasks.EraseDataTask;
import de.obsania.sunwatcher.tasks.JobScheduleTask;
import de.obsania.sunwatcher.model.AppSettings;
import de.obsania.sunwatcher.model.PlantState;
import de.obsania.sunwatcher.service.BackgroundService;
import de.obsania.sunwatcher.service.ServiceMessageReceiver;
import de.obsania.sunwatcher.util.DialogFactory;
import de.obsania.sunwatcher.util.LogUtil;
import de.obsania.sunwatcher.util.SettingsHelper;

import java.io.File;

/**
 * Activity that is also the TaskCompleteListener of its own taskRunner, so every finished task
 * comes back to onTaskComplete.
 */
public class FacilityEdit extends InitializingActivity implements TaskCompleteListener {

	/**
	 * Six fixed slots; loadFacility shows as many as the plant's inverterCount, clamped to 0..6,
	 * and hides the rest, while onCreate gives all six the shared clickListener.
	 */
	Button[] wrButtons = new Button[6];
	Button installDateButton;
	private Button monthlyDistributionButton;
	Button chartColorButton;
	EditText loggerTypeField;
	EditText nameField;
	EditText urlField;
	EditText snField;
	EditText pwdField;
	EditText ftpHostField;
	EditText ftpUsernameField;
	EditText ftpPasswordField;
	EditText ftpRemoteDirField;
	EditText localDirField;
	private Button selectLocalDirButton;
	EditText loggerNameField;
	EditText inverterCountField;
	EditText powerField;
	private EditText expectedYieldField;
	private EditText feedInTariffField;
	private EditText correctionFactorField;
	private EditText currencyField;
	/**
	 * Install date held here between loadFacility and saveFacility, which passes these three
	 * values to updatePlantDetails; they are not read back from any text field.
	 */
	int installYear;
	int installMonth;
	int installDay;
	
	Spinner connTypeSpinner;
	/**
	 * Id of the edited record; null means there is nothing to load or save, and onResume sets it
	 * to null after redirecting to another editor.
	 */
	Long facilityId;

	private Button helpButton;
	Button convertDataButton;
	private Button httpOptionsButton;
	private Button testConnectionButton;
	private Button reportProblemButton;
	Button importDaysButton;
	Button eraseDataButton;
	Button deleteButton;
	private View rowConnType;
	private View rowHttpUrl;
	private View rowSn;
	private View rowPwd;
	private View rowFtpHost;
	private View rowFtpUsername;
	private View rowFtpPassword;
	private View rowFtpRemoteDir;
	private View rowLocalDir;
	private View rowSolarlogOptions;
	private CheckBox solarlogDaysHistCheckBox;
	
	TaskDialogManager taskRunner;
	/**
	 * Start of the current task, read in onTaskComplete to log the elapsed milliseconds of each
	 * command.
	 */
	long startTime;
	private FacilityEditStateListener statusReceiver;

	/**
	 * One listener instance shared by chartColorButton and every button in wrButtons.
	 */
	private View.OnClickListener clickListener = new ColorPickerClickListener(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.facility_edit);

		ActionBar ab = getSupportActionBar();
		ab.setDisplayShowHomeEnabled(true);
		ab.setDisplayHomeAsUpEnabled(true);

		//
		// Set up our buttons, links, etc:

		loggerTypeField = (EditText)findViewById(R.id.logger_type);
		// friendly name of the facility:
		nameField = (EditText)findViewById(R.id.name);

		// Spinner for connection type:
		connTypeSpinner = (Spinner)findViewById(R.id.conn_type);

		// Input parameter for HTTP connections:
		urlField = (EditText)findViewById(R.id.url);
		snField = (EditText)findViewById(R.id.sn);
		pwdField = (EditText)findViewById(R.id.pwd);
		ftpHostField = (EditText)findViewById(R.id.ftp_host);
		ftpUsernameField = (EditText)findViewById(R.id.ftp_username);
		ftpPasswordField = (EditText)findViewById(R.id.ftp_password);
		ftpRemoteDirField = (EditText)findViewById(R.id.ftp_remotedir);
		localDirField = (EditText)findViewById(R.id.local_dir);
		selectLocalDirButton = (Button)findViewById(R.id.select_local_dir);
		selectLocalDirButton.setOnClickListener(new FileDialogClickListener(this));

		// HTTP buttons:
		httpOptionsButton = (Button)findViewById(R.id.http_options);

		//
		// Status fields:
		loggerNameField = (EditText) findViewById(R.id.logger_name);
		inverterCountField = (EditText) findViewById(R.id.anzahl_wr);
		powerField = (EditText) findViewById(R.id.leistung);
		
		//
		// Expected yield:
		expectedYieldField = (EditText) findViewById(R.id.erwarteter_ertrag);
		
		
		//
		// Feed-in tariff configuration:
		feedInTariffField = (EditText) findViewById(R.id.einspeiseverguetung);
		correctionFactorField = (EditText) findViewById(R.id.korrektur_faktor);
		currencyField = (EditText) findViewById(R.id.currency);

		//
		// Several layout rows to hide/show:
		rowConnType = findViewById(R.id.row_conn_type);
		rowHttpUrl = findViewById(R.id.row_http_url);
		rowSn = findViewById(R.id.row_sn);
		rowPwd = findViewById(R.id.row_pwd);
		rowFtpHost = findViewById(R.id.row_ftp_host);
		rowFtpUsername = findViewById(R.id.row_ftp_username);
		rowFtpPassword = findViewById(R.id.row_ftp_password);
		rowFtpRemoteDir = findViewById(R.id.row_ftp_remotedir);
		rowLocalDir = findViewById(R.id.row_local_dir);
		rowSolarlogOptions = findViewById(R.id.row_solarlog_options);

		//
		// Checkboxes:
		solarlogDaysHistCheckBox = (CheckBox) findViewById(R.id.solarlog_days_hist);

		// Button to sample text color from color picker:
		chartColorButton = (Button)findViewById(R.id.chart_color);

		// Buttons for each of the possible inverters:
		wrButtons[0] = (Button)findViewById(R.id.wr1);
		wrButtons[1] = (Button)findViewById(R.id.wr2);
		wrButtons[2] = (Button)findViewById(R.id.wr3);
		wrButtons[3] = (Button)findViewById(R.id.wr4);
		wrButtons[4] = (Button)findViewById(R.id.wr5);
		wrButtons[5] = (Button)findViewById(R.id.wr6);

		chartColorButton.setOnClickListener(clickListener);
		for (int i=0; i<6; i++)
			wrButtons[i].setOnClickListener(clickListener);

		//
		// Additional buttons:
		helpButton = (Button)findViewById(R.id.help_button);
		convertDataButton = (Button)findViewById(R.id.convert_data);
		testConnectionButton = (Button)findViewById(R.id.test_connection);
		reportProblemButton = (Button)findViewById(R.id.report_problem);
		importDaysButton = (Button)findViewById(R.id.import_days);
		eraseDataButton = (Button)findViewById(R.id.erase_data);
		deleteButton = (Button)findViewById(R.id.delete);
		// LightingColorFilter multiplies each channel by RED and then adds RED, so the delete
		// button's background comes out tinted red.
		deleteButton.getBackground().setColorFilter(new LightingColorFilter(Color.RED, Color.RED));

		installDateButton = (Button) findViewById(R.id.inst_date);
		monthlyDistributionButton = (Button) findViewById(R.id.monatliche_verteilung);

		// A saved state wins over the intent, so a recreated activity keeps editing the same
		// record.
		if ((savedInstanceState == null) || !savedInstanceState.containsKey("_id"))
			facilityId = null;
		else 
			facilityId = savedInstanceState.getLong("_id");

		if (facilityId == null) {
			// Record ID handed down from the parent:
			Bundle extras = getIntent().getExtras();
			// Bundle.getLong yields 0 when extras exist but lack "_id"; with no extras at all the
			// id stays null and the form loads and saves nothing.
			facilityId = extras != null ? extras.getLong("_id") : null;
		}

		//
		// Click listeners:
		
		httpOptionsButton.setOnClickListener(new HttpOptionsClickListener( this));
		convertDataButton.setOnClickListener(new ConvertDataClickListener( this));
		testConnectionButton.setOnClickListener(new TestConnectionClickListener( this));
		reportProblemButton.setOnClickListener(new ReportProblemClickListener( this));
		importDaysButton.setOnClickListener(new ManualImportClickListener( this));
		eraseDataButton.setOnClickListener(new EraseDataClickListener( this));
		deleteButton.setOnClickListener(new DeletePlantClickListener( this));
		installDateButton.setOnClickListener(new InstallDateClickListener(this));
		monthlyDistributionButton.setOnClickListener(new MonthlyDistributionClickListener( this));
		connTypeSpinner.setOnItemSelectedListener(new FacilityEditConnTypeListener( this));

		// Initialize the task manager:
		taskRunner = new TaskDialogManager( this, this);
		// Reattaches a task handed over through onRetainNonConfigurationInstance, so a task
		// started before a rotation still reports to this new instance.
		taskRunner.attachTask(getLastNonConfigurationInstance());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();

		//
		// Some logger types use a different activity for editing:
		if (facilityId != null) {
			// Re-read on every resume, so a record changed or deleted elsewhere is seen before the
			// form is filled.
			AppSettings curFacility = MyApp.plantStore.getPlant(facilityId);

			if (curFacility != null) {
				// These logger types have their own editors; each branch passes the same "_id" on
				// and finishes this activity, so Back does not return to this form.
				if (curFacility.loggerType == 4
						|| curFacility.loggerType == 5
						|| curFacility.loggerType == 7
						|| curFacility.loggerType == 9) {
					Intent intent = new Intent(this, FacilityEditSma.class);
					intent.putExtra("_id", facilityId);
					startActivity(intent);
					finish();
				}
				else if (curFacility.loggerType == 10) {
					Intent intent = new Intent(this, FacilityEditPowerDog.class);
					intent.putExtra("_id", facilityId);
					startActivity(intent);
					finish();
				}
				else if (curFacility.loggerType == 12) {
					Intent intent = new Intent(this, FacilityEditPvLog.class);
					intent.putExtra("_id", facilityId);
					startActivity(intent);
					finish();
				}
				else if (curFacility.loggerType == 13) {
					Intent intent = new Intent(this, FacilityEditPVOutput.class);
					intent.putExtra("_id", facilityId);
					startActivity(intent);
					finish();
				}
				else if (curFacility.loggerType == 14) {
					Intent intent = new Intent(this, FacilityEditSuntrol.class);
					intent.putExtra("_id", facilityId);
					startActivity(intent);
					finish();
				}
				else if (curFacility.loggerType == 15) {
					Intent intent = new Intent(this, FacilityEditRefulog.class);
					intent.putExtra("_id", facilityId);
					startActivity(intent);
					finish();
				}
			}
			// Redirected: this form holds nothing of that plant, so it neither loads nor saves it.
			if (isFinishing())
				facilityId = null;
		}

		loadFacility();

		//
		// Start the broadcast listener to listen on background service:
		IntentFilter filter = new IntentFilter( ServiceMessageReceiver.ACTION);
		// Adds CATEGORY_DEFAULT so that broadcasts carrying that category still match the filter.
		filter.addCategory( Intent.CATEGORY_DEFAULT );

		statusReceiver = new FacilityEditStateListener(this);
		// Registered here and unregistered in onPause; the two must stay paired, because
		// unregistering a receiver that was never registered throws IllegalArgumentException.
		registerReceiver( statusReceiver, filter);
		// Passes the current BackgroundService.running value at once instead of waiting for the
		// next broadcast.
		statusReceiver.onRunningChanged( BackgroundService.running);
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver( statusReceiver );
		// Edits are persisted on every pause, including when leaving via Back (not after a
		// redirect to another editor).
		saveFacility();
	}

	@Override
	public void onBackPressed() {
		// Runs before super.onBackPressed, whose finish leads to onPause and saveFacility; a blank
		// record is removed first, and saveFacility then returns early when URL and FTP host are
		// empty as well.
		deleteIfEmpty();
		super.onBackPressed();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Only a known id is stored; onCreate treats a missing key as no saved id and falls back
		// to the intent.
		if (facilityId != null)
			outState.putLong("_id", facilityId);
	}

	// Called by the Android runtime if the whole "Activity" is being thrown away, but we need to preserve the "AsyncTask" for further processing
	@Override
	public Object onRetainNonConfigurationInstance() {
		// The detached task comes back in onCreate through getLastNonConfigurationInstance.
		return taskRunner.detachTask();
	}

	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data) {
		super.onActivityResult( requestCode, resultCode, data);

		// Cancelled pickers and results without data are ignored for both request codes.
		if ((resultCode != RESULT_OK) || (data == null))
			return;

		// Request 100 carries a directory path; it is written to the field and saved at once,
		// because onResume runs after this result and reloads the form from the store, which would
		// otherwise overwrite the new path.
		if (requestCode == 100) {
			// update local dir name:
			String path = data.getStringExtra("RESULT_CURRENT_PATH");
			if ((path != null) && (path.trim().length() > 0)) {
				this.localDirField.setText( path);

				// Save record right here:
				saveFacility();
			}
		}
		else if (requestCode == 200) {

			// Request 200 names a file to import; a blank path is skipped, otherwise a
			// confirmation dialog shows the file name and runs ManualImportRunnable with the full
			// path.
			String path = data.getStringExtra("RESULT_CURRENT_PATH");
			if ((path != null) && (path.trim().length() > 0)) {

				File selFile = new File( path);
				dialog = SettingsHelper.showInfoDialog(this,
						R.string.common_info_label, getString(R.string.confirm_import_days, selFile.getName()),
						new ManualImportRunnable(this, path));
				dialog.show();
			}
		}
	}

	// Shows the input rows of the selected connection type (0: HTTP, 1: FTP, 2: local directory):
	void updateRowVisibility( int selIdx) {
		// rowSn and rowPwd are hidden in every branch; only loadFacility shows them, for
		// commercial plants. Any index other than 0, 1 or 2 changes nothing.
		if (selIdx == 0) {
			rowHttpUrl.setVisibility( View.VISIBLE);
			rowSn.setVisibility( View.GONE);
			rowPwd.setVisibility( View.GONE);
			rowFtpHost.setVisibility( View.GONE);
			rowFtpUsername.setVisibility( View.GONE);
			rowFtpPassword.setVisibility( View.GONE);
			rowFtpRemoteDir.setVisibility( View.GONE);
			rowLocalDir.setVisibility( View.GONE);
		}
		else if (selIdx == 1) {
			rowHttpUrl.setVisibility( View.GONE);
			rowSn.setVisibility( View.GONE);
			rowPwd.setVisibility( View.GONE);
			rowFtpHost.setVisibility( View.VISIBLE);
			rowFtpUsername.setVisibility( View.VISIBLE);
			rowFtpPassword.setVisibility( View.VISIBLE);
			rowFtpRemoteDir.setVisibility( View.VISIBLE);
			rowLocalDir.setVisibility( View.GONE);
		}
		else if (selIdx == 2) {
			rowHttpUrl.setVisibility( View.GONE);
			rowSn.setVisibility( View.GONE);
			rowPwd.setVisibility( View.GONE);
			rowFtpHost.setVisibility( View.GONE);
			rowFtpUsername.setVisibility( View.GONE);
			rowFtpPassword.setVisibility( View.GONE);
			rowFtpRemoteDir.setVisibility( View.GONE);
			rowLocalDir.setVisibility( View.VISIBLE);
		}
	}

	//
	// Help item:
	
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	super.onCreateOptionsMenu(menu);
        getSupportMenuInflater().inflate(R.menu.facilityedit_help_menu, menu);
		return true;
    }
    
    public void openHelpPage( View v) {
    	// The help URL is a string resource formatted with the trimmed logger type text, so it
    	// follows whatever type is in loggerTypeField.
    	String deviceTypeUrl = getString(R.string.facility_edit_help_url, loggerTypeField.getText().toString().trim());
		Intent browserIntent = new Intent(Intent.ACTION_VIEW);
		browserIntent.setData( Uri.parse( deviceTypeUrl));
		startActivity( browserIntent);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()){
			case R.id.facilityedit_help:
				// The View argument is never read, so null is passed.
				openHelpPage( null);
				return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }
	
	private void resetStatusFields() {
		// Placeholder text used by loadFacility while inverterCount is below 1 and by
		// showTestResult before each test result is shown.
		loggerNameField.setText("N/A -> Test Connection");
		inverterCountField.setText("");
		powerField.setText("");
	}

	final int parseLoggerType() {
		// Returns 0 when the field is empty or not a whole number, since the exception is
		// swallowed; for example "12" gives 12 and "abc" gives 0.
		int rc = 0;
		try {
			rc = Integer.parseInt( loggerTypeField.getText().toString());
		}
		catch (Exception e) {
		}
		return rc;
	}

	public void importDaysHelp( View v) {
		Intent browserIntent = new Intent(Intent.ACTION_VIEW);
		browserIntent.setData( Uri.parse( getString( R.string.help_importdays)));
		startActivity( browserIntent);
	}

	final void loadFacility() {
		if (facilityId != null) {
			// Something to load at all?

			AppSettings curFacility = MyApp.plantStore.getPlant(facilityId);
			// A deleted record leaves the form unfilled and its current texts untouched.
			if (curFacility == null) {
				// record does not exist anymore.

			} else {
				// Record is still there. Let's populate the user interface:
				setTitle( getString( R.string.title_facility_edit, MyApp.settings.getLoggerTypeName(curFacility.loggerType)));
				// The numeric type is kept as text so openHelpPage and parseLoggerType can read it
				// back.
				loggerTypeField.setText("" + curFacility.loggerType);
				nameField.setText( curFacility.name);
				urlField.setText( curFacility.url);
				snField.setText( curFacility.serialNumber);
				pwdField.setText( curFacility.loggerPassword);
				ftpHostField.setText( curFacility.ftpHost);
				ftpUsernameField.setText( curFacility.userName);
				ftpPasswordField.setText( curFacility.password);
				ftpRemoteDirField.setText( curFacility.ftpRemoteDir);
				localDirField.setText( curFacility.localDir);
				// Restores the saved connection type; commercial plants override it to index 0
				// just below.
				connTypeSpinner.setSelection( curFacility.connType);

				if (curFacility.isCommercial()) {
					//
					// HTTP only, with serial number and password instead of the HTTP options:
					connTypeSpinner.setSelection( 0);
					httpOptionsButton.setVisibility( View.GONE);
					rowSn.setVisibility( View.VISIBLE);
					rowPwd.setVisibility( View.VISIBLE);
					rowConnType.setVisibility( View.GONE);
				}
				else {
					httpOptionsButton.setVisibility( View.VISIBLE);
					rowSn.setVisibility( View.GONE);
					rowPwd.setVisibility( View.GONE);
					rowConnType.setVisibility( View.VISIBLE);
				}

				if (curFacility.isBlobStorage()) {
					// No data conversion for blob storages:
					convertDataButton.setVisibility(View.GONE);
				}
				else {
					convertDataButton.setVisibility(View.VISIBLE);
				}

				// Solarlog and commercial plants share the options row; saveFacility writes the
				// checkbox only while this row is visible.
				if ((curFacility.isSolarlog()) || (curFacility.isCommercial())) {
					rowSolarlogOptions.setVisibility( View.VISIBLE);
					solarlogDaysHistCheckBox.setChecked( curFacility.isSolarlogDaysHist());
				}
				else
					rowSolarlogOptions.setVisibility( View.GONE);

				//
				// The "read-only" status fields:
				if (curFacility.inverterCount < 1) {
					// With inverterCount below 1 the status fields show placeholders and day
					// import is disabled.
					resetStatusFields();
					importDaysButton.setEnabled( false);
				}
				else {
					loggerNameField.setText("" + curFacility.loggerName);
					inverterCountField.setText("" + curFacility.inverterCount);
					powerField.setText( SettingsHelper.formatPower(curFacility.peakPower));
					importDaysButton.setEnabled( true);
				}

				//
				// Yield forecast:
				expectedYieldField.setText("" + curFacility.expectedYield);

				// The simple feed-in tariff configuration:
				feedInTariffField.setText("" + curFacility.feedInTariff);

				// Basic correction factor:
				correctionFactorField.setText("" + curFacility.scaleFactor);

				// The currency code:
				currencyField.setText("" + curFacility.currency);
				installYear = curFacility.installYear;
				installMonth = curFacility.installMonth;
				installDay = curFacility.installDay;
				String installDateText = SettingsHelper.formatDate(installYear, installMonth, installDay);
				installDateButton.setText("" + installDateText);

				// chart color:
				chartColorButton.setTextColor( curFacility.chartColor);

				// The number of inverters: Buttons representing each inverter. Hide those buttons beyond the 
				// number of available inverters:
				int numWr = curFacility.inverterCount;
				// Clamps to the six buttons: 8 inverters show all six, and -1 shows none.
				if (numWr > 6)
					numWr = 6;
				if (numWr < 0)
					numWr = 0;

				for (int i=0; i<numWr; i++) {
					wrButtons[i].setVisibility( View.VISIBLE);
					wrButtons[i].setTextColor( curFacility.valueAt(i));
				}

				// Hidden buttons still get their colors set from valueAt(i), for every index up to
				// 5.
				for (int i=numWr; i<6; i++) {
					wrButtons[i].setVisibility( View.GONE);
					wrButtons[i].setTextColor( curFacility.valueAt(i));
				}
				
				double monthSum = 0;
				for (double d : curFacility.monthValues) 
					monthSum += d;
				// Rounds the sum of the monthly shares to two decimals: 99.996 gives
				// Math.round(9999.6) = 10000, divided by 100 gives 100.0, shown as "100.0%".
				double rounded = (double)Math.round(monthSum * 100) / 100;
				monthlyDistributionButton.setText( rounded + "%");
			}
		}
	}

	final void saveFacility() {
		// Every field is read as raw text; the numeric ones reach updatePlantDetails as strings.
		String name, url, sn, pwd, ftpHost, ftpUser, ftpPwd, ftpRemoteDir, localDir;
		int connTypeIndex;

		name = nameField.getText().toString();
		url = urlField.getText().toString();
		sn = snField.getText().toString();
		pwd = pwdField.getText().toString();
		ftpHost = ftpHostField.getText().toString();
		ftpUser = ftpUsernameField.getText().toString();
		ftpPwd = ftpPasswordField.getText().toString();
		ftpRemoteDir = ftpRemoteDirField.getText().toString();
		localDir = localDirField.getText().toString();
		connTypeIndex = connTypeSpinner.getSelectedItemPosition();

		String expYield, feedIn, corrFactor, currency;
		expYield = expectedYieldField.getText().toString();
		feedIn = feedInTariffField.getText().toString();
		corrFactor = correctionFactorField.getText().toString();
		currency = currencyField.getText().toString();

		//
		// Derived value: Facility Name. If empty, take the URL or FTP host name:
		if (name.length() < 1) {

			// If URL/FTP host are also empty, we will do exactly nothing:
			if ((url.length() < 1) && (ftpHost.length() < 1))
				return;

			// Index 0 prefers the URL and index 1 the FTP host, each falling back to the other;
			// for index 2 the name stays empty. For example an empty name, index 1 and an empty
			// host take the URL.
			if (connTypeIndex == 0) {
				if (url.length() > 0)
					name = url;
				else if (ftpHost.length() > 0)
					name = ftpHost;
			}
			else if (connTypeIndex == 1) {
				if (ftpHost.length() > 0)
					name = ftpHost;
				else if (url.length() > 0)
					name = url;
			}

		}

		// Without an id nothing is stored and the derived name is discarded.
		if (facilityId != null) {
			try {
				// Save the facility:
				MyApp.plantStore.updatePlantDetails( facilityId, name, url, sn, pwd, expYield, 
						feedIn, corrFactor, currency, installYear, installMonth, installDay,
						connTypeIndex, ftpHost, ftpUser, ftpPwd, ftpRemoteDir, localDir);
			}
			catch (Exception e) {
				// A failed update is shown as a toast on the app context and does not stop the
				// checkbox write below.
				e.printStackTrace();
				Toast.makeText( MyApp.appContext, e.toString(), Toast.LENGTH_LONG).show();
			}

			if (rowSolarlogOptions.getVisibility() == View.VISIBLE) {
				boolean isDaysHist = solarlogDaysHistCheckBox.isChecked();
				MyApp.plantStore.setSolarlogDaysHist( facilityId, isDaysHist);
			}
		}
	}

	private void deleteIfEmpty() {
		String name, url, inverterCount;

		name = nameField.getText().toString();
		url = urlField.getText().toString();
		inverterCount = inverterCountField.getText().toString();

		// The record counts as empty only when name, URL and inverter count text are all blank;
		// other fields such as the FTP host are not checked.
		if ((name.length() < 1) && (url.length() < 1) && (inverterCount.length() < 1))
			if (facilityId != null) {
				// If this is the default facility, delete reference in settings first:
				if (MyApp.settings.getDefaultFacilityId() == facilityId)
					MyApp.settings.resetDefaultFacility();

				MyApp.plantStore.deletePlant( facilityId);
			}

	}

	@Override
	public void onTaskComplete(ManagedTask<?, ?, ?> completedTask) {
		Object taskResult = null;

		// A missing or cancelled task ends here with a toast, and no result is read.
		if ((completedTask == null) || completedTask.isCancelled()) {
			Toast.makeText( MyApp.appContext, R.string.task_cancelled, Toast.LENGTH_LONG).show();
			return;
		}

		try {

			//
			// Get the result of the Async Task:
			taskResult = completedTask.get();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Test connection has completed:
		if (completedTask instanceof ConnectionTestTask) {
			// Logs the milliseconds since startTime under the command's name; the other branches
			// do the same.
			LogUtil.logCommandValue( facilityId, System.currentTimeMillis() - startTime, "TestConnectionCmd");
			showTestResult( (PlantState)taskResult);
			return;
		}

		// Erase data
		if (completedTask instanceof EraseDataTask) {
			LogUtil.logCommandValue( facilityId, System.currentTimeMillis() - startTime, "EraseDataCmd");
			// Reload the fields:
			loadFacility();
			return;
		}

		// Delete a plant
		if (completedTask instanceof DeleteFacilitiesTask) {
			// just finish this activity
			LogUtil.logCommandValue( facilityId, System.currentTimeMillis() - startTime, "DeletePlantCmd");
			// Reports RESULT_OK to the starting activity before this form closes, since its plant
			// no longer exists.
			setResult(RESULT_OK);
			finish();
			return;
		}

		// manual import of days data:
		if (completedTask instanceof CsvImportTask) {
			LogUtil.logCommandValue( facilityId, System.currentTimeMillis() - startTime, "ManualImportCmd");
			// A non-blank result string is an error text; null or blank means success and shows
			// nothing.
			String errorString = (String)taskResult;
			if ((errorString != null) && (errorString.trim().length() > 0)) {
				dialog = SettingsHelper.showErrorDialog(this, errorString);
				dialog.show();
			}
			return;
		}

		// Conversion to the new storage: its jobs are queued; only an error text is shown.
		if (completedTask instanceof JobScheduleTask) {
			String errorString = (String)taskResult;
			if ((errorString != null) && (errorString.trim().length() > 0)) {
				dialog = SettingsHelper.showErrorDialog(this, errorString);
				dialog.show();
			}
			return;
		}

	}

	private void showTestResult(PlantState plantState) {

		// Placeholders first, so a failed test leaves no stale status values behind.
		resetStatusFields();

		// A null error counts as success: the dialog shows the returned state and loadFacility
		// refreshes the form from the store.
		if (plantState.error == null) {
			// All is fine:
			dialog = DialogFactory.createTestConnectionDialog(this, plantState);
			dialog.show();
			// Also: Update the input fields at the top:
			loadFacility();
		}
		else {
			// Joins the cause's message and the error's own message; for example cause "timeout"
			// and error "no reply" give "timeout - no reply".
			StringBuffer errBuf = new StringBuffer();
			if (plantState.error.getCause() != null) {
				errBuf.append(plantState.error.getCause().getMessage());
				errBuf.append(" - ");
			}
			errBuf.append( plantState.error.getMessage());
			dialog = SettingsHelper.showErrorDialog(this, errBuf.toString());
			dialog.show();
		}
	}
}
