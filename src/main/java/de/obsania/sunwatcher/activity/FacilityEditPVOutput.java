/*
 * Edits one stored PVOutput facility: each resume fills the form from MyApp.plantStore, and each
 * pause writes the form back, so every way of leaving the screen saves the edits. Inverters are
 * entered in twelve fixed rows, each with an API key field and a system id field. collectSortKeys
 * turns the visible, filled rows into a sorted set, which is used for saving, for building a
 * Connection and for redrawing the rows. Long work runs as tasks through taskManager, and their
 * results come back in onTaskComplete, which picks a follow-up by task type. A broadcast receiver
 * is registered only from onResume to onPause and reports whether the background service is busy.
 */
package de.obsania.sunwatcher.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.LightingColorFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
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
import de.obsania.sunwatcher.tasks.CsvImportTask;
import de.obsania.sunwatcher.tasks.DeleteFacilitiesTask;
import de.obsania.sunwatcher.tasks.EraseDataTask;
import de.obsania.sunwatcher.model.AppSettings;
import de.obsania.sunwatcher.model.Connection;
import de.obsania.sunwatcher.model.PlantState;
import de.obsania.sunwatcher.model.InverterEntry;
import de.obsania.sunwatcher.model.StateMessage;
import de.obsania.sunwatcher.service.BackgroundService;
import de.obsania.sunwatcher.service.ServiceMessageReceiver;
import de.obsania.sunwatcher.util.DialogFactory;
import de.obsania.sunwatcher.util.LogUtil;
import de.obsania.sunwatcher.util.SettingsHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.SortedSet;
import java.util.TreeSet;

public class FacilityEditPVOutput extends InitializingActivity implements
		TaskCompleteListener {

	EditText loggerTypeText;
	EditText nameText;
	EditText powerText;
	// Wechselrichter-Definitionen ab hier
	ArrayList<View> inverterRows;
	private ArrayList<EditText> apiKeyTexts;
	ArrayList<EditText> systemIdTexts;
	/**
	 * The install date is held in these three fields rather than in a text field; loadFacility
	 * sets them and saveFacility passes them to the store.
	 */
	int installYear;
	int installMonth;
	int installDay;
	EditText loggerNameText;
	CheckBox intradayCheck;
	EditText requestDelayText;

	private EditText expectedYieldText;
	private EditText feedInTariffText;
	private EditText currencyText;
	/**
	 * Only six color buttons exist against twelve inverter rows, so loadFacility caps the visible
	 * buttons at six.
	 */
	Button[] inverterColorButtons = new Button[6];
	Button chartColorButton;

	private Button helpButton;
	private Button testConnectionButton;
	private Button reportProblemButton;
	Button importDaysButton;
	Button eraseDataButton;
	Button deleteButton;
	private Button monthlyDistributionButton;
	Button installDateButton;

	/**
	 * Comes from saved instance state first and from the launching intent's extras second; the
	 * store calls in addWrRow and delWrRow unbox it, so they expect it to be set.
	 */
	Long facilityId;

	TaskDialogManager taskManager;
	/**
	 * Set just before a task starts, so onTaskComplete can log how long the command took.
	 */
	long taskStartTime;

	private FacilityBusyCallback busyReceiver;

	/**
	 * One listener is shared by the chart color button and all six inverter color buttons.
	 */
	private View.OnClickListener colorClickListener = new ColorPickClickListener(this);

	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.facility_edit_pvoutput);
		final ActionBar bar = getSupportActionBar();
		bar.setDisplayShowHomeEnabled(true);
		bar.setDisplayHomeAsUpEnabled(true);

		loggerTypeText = (EditText) findViewById(R.id.logger_type);

		nameText = (EditText) findViewById(R.id.name);
		powerText = (EditText) findViewById(R.id.leistung);

		inverterRows = new ArrayList<View>();
		inverterRows.add(findViewById(R.id.wr_row_1));
		inverterRows.add(findViewById(R.id.wr_row_2));
		inverterRows.add(findViewById(R.id.wr_row_3));
		inverterRows.add(findViewById(R.id.wr_row_4));
		inverterRows.add(findViewById(R.id.wr_row_5));
		inverterRows.add(findViewById(R.id.wr_row_6));
		inverterRows.add(findViewById(R.id.wr_row_7));
		inverterRows.add(findViewById(R.id.wr_row_8));
		inverterRows.add(findViewById(R.id.wr_row_9));
		inverterRows.add(findViewById(R.id.wr_row_10));
		inverterRows.add(findViewById(R.id.wr_row_11));
		inverterRows.add(findViewById(R.id.wr_row_12));
		apiKeyTexts = new ArrayList<EditText>();
		apiKeyTexts.add((EditText) findViewById(R.id.wr_api_1));
		apiKeyTexts.add((EditText) findViewById(R.id.wr_api_2));
		apiKeyTexts.add((EditText) findViewById(R.id.wr_api_3));
		apiKeyTexts.add((EditText) findViewById(R.id.wr_api_4));
		apiKeyTexts.add((EditText) findViewById(R.id.wr_api_5));
		apiKeyTexts.add((EditText) findViewById(R.id.wr_api_6));
		apiKeyTexts.add((EditText) findViewById(R.id.wr_api_7));
		apiKeyTexts.add((EditText) findViewById(R.id.wr_api_8));
		apiKeyTexts.add((EditText) findViewById(R.id.wr_api_9));
		apiKeyTexts.add((EditText) findViewById(R.id.wr_api_10));
		apiKeyTexts.add((EditText) findViewById(R.id.wr_api_11));
		apiKeyTexts.add((EditText) findViewById(R.id.wr_api_12));
		systemIdTexts = new ArrayList<EditText>();
		systemIdTexts.add((EditText) findViewById(R.id.wr_sys_1));
		systemIdTexts.add((EditText) findViewById(R.id.wr_sys_2));
		systemIdTexts.add((EditText) findViewById(R.id.wr_sys_3));
		systemIdTexts.add((EditText) findViewById(R.id.wr_sys_4));
		systemIdTexts.add((EditText) findViewById(R.id.wr_sys_5));
		systemIdTexts.add((EditText) findViewById(R.id.wr_sys_6));
		systemIdTexts.add((EditText) findViewById(R.id.wr_sys_7));
		systemIdTexts.add((EditText) findViewById(R.id.wr_sys_8));
		systemIdTexts.add((EditText) findViewById(R.id.wr_sys_9));
		systemIdTexts.add((EditText) findViewById(R.id.wr_sys_10));
		systemIdTexts.add((EditText) findViewById(R.id.wr_sys_11));
		systemIdTexts.add((EditText) findViewById(R.id.wr_sys_12));

		loggerNameText = (EditText) findViewById(R.id.logger_name);
		intradayCheck = (CheckBox) findViewById(R.id.pvoutput_intraday);
		requestDelayText = (EditText) findViewById(R.id.pvoutput_request_delay);

		expectedYieldText = (EditText) findViewById(R.id.erwarteter_ertrag);
		feedInTariffText = (EditText) findViewById(R.id.einspeiseverguetung);
		currencyText = (EditText) findViewById(R.id.currency);

		// WR Colors
		chartColorButton = (Button) findViewById(R.id.chart_color);
		inverterColorButtons[0] = (Button) findViewById(R.id.wr1);
		inverterColorButtons[1] = (Button) findViewById(R.id.wr2);
		inverterColorButtons[2] = (Button) findViewById(R.id.wr3);
		inverterColorButtons[3] = (Button) findViewById(R.id.wr4);
		inverterColorButtons[4] = (Button) findViewById(R.id.wr5);
		inverterColorButtons[5] = (Button) findViewById(R.id.wr6);

		chartColorButton.setOnClickListener(colorClickListener);
		for (int ii = 0; ii < 6; ii++) {
			inverterColorButtons[ii].setOnClickListener(colorClickListener);
		}

		helpButton = (Button) findViewById(R.id.help_button);
		testConnectionButton = (Button) findViewById(R.id.test_connection);
		reportProblemButton = (Button) findViewById(R.id.report_problem);
		importDaysButton = (Button) findViewById(R.id.import_days);
		eraseDataButton = (Button) findViewById(R.id.erase_data);
		deleteButton = (Button) findViewById(R.id.delete);
		// Multiplying and adding pure red tints the delete button's background red.
		deleteButton.getBackground().setColorFilter(
				new LightingColorFilter(0xFFFF0000, 0xFFFF0000));
		installDateButton = (Button) findViewById(R.id.inst_date);
		monthlyDistributionButton = (Button) findViewById(R.id.monatliche_verteilung);

		// A saved id wins over the intent extra, so after a restart the activity keeps editing the
		// same facility.
		facilityId = (savedInstanceState == null || !savedInstanceState.containsKey("_id")) ? null : savedInstanceState
				.getLong("_id");
		if (facilityId == null) {
			final Bundle extras = getIntent().getExtras();
			facilityId = extras != null ? extras.getLong("_id") : null;
		}

		testConnectionButton.setOnClickListener(new PvOutputTestClickListener(this));
		reportProblemButton.setOnClickListener(new FacilityReportProblemListener(this));
		importDaysButton.setOnClickListener(new ManualImportListener(this));
		eraseDataButton.setOnClickListener(new EraseDataListener(this));
		deleteButton.setOnClickListener(new DeletePlantListener(this));
		installDateButton.setOnClickListener(new InstallDateListener(this));
		monthlyDistributionButton.setOnClickListener(new MonthlyDistributionListener(this));

		taskManager = new TaskDialogManager(this, this);
		// Picks up a task that onRetainNonConfigurationInstance handed over, so a task that is
		// still running survives a configuration change and still reports to this instance.
		taskManager.attachTask(getLastNonConfigurationInstance());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The facility is reloaded on every resume, so data changed by a task or by another screen
		// shows up here.
		loadFacility();
		IntentFilter filt = new IntentFilter(
				ServiceMessageReceiver.ACTION);
		filt.addCategory(Intent.CATEGORY_DEFAULT);
		busyReceiver = new FacilityBusyCallback(this);
		registerReceiver(busyReceiver, filt);
		boolean busy = BackgroundService.running;
		// Registering the receiver only catches future changes, so the current running flag is
		// pushed once right away to set the busy state without waiting for a broadcast.
		busyReceiver.onRunningChanged(busy);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (dialog != null) {
			try {
				dialog.dismiss();
			} catch (Exception e) {
				// Nothing
			}
			dialog = null;
		}
		// Balances the registration in onResume; each onResume creates a fresh receiver.
		unregisterReceiver(busyReceiver);
		// Saving here means the form is written back whenever the screen leaves the foreground,
		// not only on an explicit action.
		saveFacility();
	}

	@Override
	public void onBackPressed() {
		// This runs only on the back key, so a blank facility is discarded only on that path.
		deleteIfUnused();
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
		return taskManager.detachTask();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case RESULT_OK:
			switch (requestCode) {
			// Request 200 returns a chosen file path under RESULT_CURRENT_PATH; the import starts
			// only after the user confirms the dialog, which shows just the file name.
			case 200:
				if (data != null) {
					String name = data
							.getStringExtra("RESULT_CURRENT_PATH");
					if (name != null && name.trim().length() > 0) {
						dialog = SettingsHelper.showInfoDialog(
								this,
								R.string.common_info_label,
								getString(R.string.confirm_import_days,
										(new File(name)).getName()),
								new PvOutputManualImportRunnable(this, name));
						dialog.show();
					}
				}
				break;
			}

		}
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		super.onCreateOptionsMenu(menu);
		final MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.facilityedit_help_menu, menu);
		return true;
	}

	public void openHelpPage(final View caller) {
		final String loggerId = loggerTypeText.getText().toString().trim();
		// The logger type text is inserted into the help URL pattern, so each logger type gets its
		// own help page.
		String url = getString(R.string.facility_edit_help_url, loggerId);
		final Intent myIntent = new Intent(Intent.ACTION_VIEW,
				Uri.parse(url));
		startActivity(myIntent);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		if (item.getItemId() == R.id.facilityedit_help) {
			this.openHelpPage(null);
			result = true;
		} else {
			result = super.onOptionsItemSelected(item);
		}

		return result;
	}

	void resetLoggerInfo() {
		// This text doubles as a marker: deleteIfUnused compares against exactly this string to
		// spot a facility whose connection was never tested.
		loggerNameText.setText("N/A -> Test Connection");
		powerText.setText("");
	}

	/**
	 * Clears every row and resets visibility to a baseline before filling. Rows tagged "1" always
	 * stay visible and all others are hidden. Entries are then written to the rows in the set's
	 * sorted order.
	 */
	private void fillInverterRows(SortedSet<InverterEntry> table) {
		for (final EditText row : apiKeyTexts) {
			row.setText("");
		}
		for (final EditText row : systemIdTexts) {
			row.setText("");
		}
		for (final View row : inverterRows) {
			if (row.getTag() != null && row.getTag().equals("1")) {
				row.setVisibility(View.VISIBLE);
			} else {
				row.setVisibility(View.GONE);
			}
		}

		if (table == null || table.isEmpty())
			return;

		// Entries beyond the twelve rows are skipped without error, and entries with a blank API
		// key take up no row, so the filled rows stay packed from the top.
		final int maxSize = inverterRows.size();
		int count = 0;
		for (final InverterEntry entry : table) {
			if (entry == null || entry.code.trim().length() < 1) {
				continue;
			}
			final String apiKey = entry.code.trim();
			String sysId = "";
			if (entry.label != null) {
				sysId = entry.label.trim();
			}

			// Inhalte setzen
			if (count < maxSize) {
				apiKeyTexts.get(count).setText(apiKey);
				systemIdTexts.get(count).setText(sysId);
				inverterRows.get(count).setVisibility(View.VISIBLE);
				count++;
			}
		}
	}

	/**
	 * Shows only the first hidden row, in list order; once all twelve are visible it does nothing.
	 * Stored logger info is cleared because the inverter set is about to change.
	 */
	public void addWrRow(View caller) {
		MyApp.plantStore.clearLoggerInfo(facilityId.longValue());
		for (final View row : inverterRows) {
			if (row.getVisibility() != View.VISIBLE) {
				row.setVisibility(View.VISIBLE);
				break;
			}
		}
	}

	public void delWrRow(View caller) {
		// The button's tag holds a 1-based row number; a missing or non-numeric tag makes the call
		// do nothing.
		if (caller != null && caller.getTag() != null) {
			int rowId;
			try {
				rowId = Integer.parseInt(caller.getTag().toString());
			} catch (Exception e) {
				return;
			}
			final int maxSize = inverterRows.size();
			// Unsichtbar machen
			rowId -= 1;
			if (rowId >= 0 && rowId < maxSize) {
				// For example, tag "3" hides row index 2. Rebuilding from collectSortKeys then
				// moves the remaining filled rows up, so no visible gap is left.
				inverterRows.get(rowId).setVisibility(View.GONE);
				// Tabelle sortieren und wichtige Werte uebernehmen (wird auch
				// gespeichert)
				fillInverterRows(collectSortKeys());
				MyApp.plantStore.clearLoggerInfo(facilityId.longValue());
				// Save then load writes the new inverter set and redraws the form from the store,
				// so the screen matches what was stored.
				saveFacility();
				loadFacility();
			}
		}
	}

	/**
	 * Keeps only visible rows where both API key and system id are non-blank. index counts kept
	 * rows only: filled rows 1 and 3 with row 2 blank get index 0 and 1. Entries that InverterEntry's
	 * ordering treats as equal are kept once by the TreeSet.
	 */
	private TreeSet<InverterEntry> collectSortKeys() {
		final TreeSet<InverterEntry> result = new TreeSet<InverterEntry>();
		final int max = inverterRows.size();
		String apiKey;
		String sys;
		InverterEntry newEntry;
		int i2 = 0;
		for (int o = 0; o < max; o++) {
			if (inverterRows.get(o).getVisibility() == View.VISIBLE) {
				apiKey = apiKeyTexts.get(o).getText().toString();
				sys = systemIdTexts.get(o).getText().toString();
				if (apiKey.trim().length() > 0 && sys.trim().length() > 0) {
					// Tabelle um abgelegte Werte ergaenzen
					newEntry = new InverterEntry();
					newEntry.plantId = facilityId;
					newEntry.index = i2;
					newEntry.code = apiKey.trim();
					newEntry.label = sys.trim();
					newEntry.statusLevel = 55;
					result.add(newEntry);
					i2++;
				}
			}
		}
		return result;
	}

	/**
	 * Builds the Connection from what is on screen now, not from the store, so unsaved row edits
	 * are included; the host, user, password, FTP and file fields are fixed values.
	 */
	final Connection buildConnection() {
		int bid = getLoggerType();
		String name = nameText.getText().toString();
		final TreeSet<InverterEntry> skeys = collectSortKeys();
		final Connection newOrUpdated = new Connection();
		newOrUpdated.id = facilityId;
		newOrUpdated.loggerType = bid;
		newOrUpdated.name = name;
		newOrUpdated.connType = 0;
		newOrUpdated.httpUrl = "PVOutput";
		newOrUpdated.userName = "";
		newOrUpdated.userPassword = "";
		newOrUpdated.ftpUrl = "";
		newOrUpdated.fileName = "";
		newOrUpdated.entries = skeys;
		return newOrUpdated;
	}

	public void joinTeam(View v) {
		final Connection newOrUpdated = buildConnection();
		// The join task starts only when at least one row has both an API key and a system id;
		// otherwise the tap does nothing.
		if (newOrUpdated != null && newOrUpdated.entries != null
				&& !newOrUpdated.entries.isEmpty()) {
			taskStartTime = System.currentTimeMillis();
			taskManager.setTask(new JoinTeamTask(getResources(),
					new Connection[] { newOrUpdated }, false));
		}
	}

	public void showTeam(View v) {
		final Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(MyApp.settings.pvOutputTeamUri);
		startActivity(i);
	}

	/**
	 * An empty or non-numeric logger type falls back to 0 instead of throwing.
	 */
	final int getLoggerType() {
		int bid = 0;
		try {
			bid = Integer.parseInt(loggerTypeText.getText().toString());
		} catch (Exception e) {
			// Nothing
		}
		return bid;
	}

	public void importDaysHelp(View v) {
		final Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse(getString(R.string.help_importdays)));
		startActivity(i);
	}

	final void loadFacility() {
		if (facilityId != null) {
			final AppSettings conn = MyApp.plantStore.getPlant(facilityId.longValue());
			if (conn != null) {
				setTitle(getString(R.string.title_facility_edit,
						MyApp.settings.getLoggerTypeName(conn.loggerType)));
				loggerTypeText.setText(Integer.toString(conn.loggerType));
				nameText.setText(conn.name);
				powerText.setText("" + conn.peakPower);

				// With no inverters known yet, the logger info shows the placeholder and manual
				// import is turned off, since there is nothing to import into.
				if (conn.inverterCount < 1) {
					resetLoggerInfo();
					importDaysButton.setEnabled(false);
				} else {
					loggerNameText.setText("" + conn.loggerName);
					importDaysButton.setEnabled(true);
				}

				// PVOutput
				intradayCheck.setChecked(conn.isPvoutputIntradayOr(true));
				requestDelayText.setText(conn.getPvoutputRequestDelay());
				expectedYieldText.setText("" + conn.expectedYield);
				feedInTariffText.setText("" + conn.feedInTariff);
				currencyText.setText("" + conn.currency);

				installDay = conn.installDay;
				installMonth = conn.installMonth;
				installYear = conn.installYear;
				final String ddmmyyyy = SettingsHelper.formatDate(installYear, installMonth, installDay);
				installDateButton.setText("" + ddmmyyyy);

				fillInverterRows(MyApp.plantStore.getInverters(facilityId.longValue()));

				chartColorButton.setTextColor(conn.chartColor);
				// For example, inverterCount 8 is capped to 6, so every button shows. With
				// inverterCount 2, buttons 0 and 1 show and buttons 2 to 5 are hidden, but all six
				// still get their colors.
				int active = conn.inverterCount;
				if (active > 6) {
					active = 6;
				}
				for (int pi = 0; pi < active; pi++) {
					inverterColorButtons[pi].setVisibility(View.VISIBLE);
					inverterColorButtons[pi].setTextColor(conn.valueAt(pi));
				}
				for (int pi = active; pi < 6; pi++) {
					inverterColorButtons[pi].setVisibility(View.GONE);
					inverterColorButtons[pi].setTextColor(conn.valueAt(pi));
				}
				double sum = 0d;
				for (final double item : conn.monthValues) {
					sum += item;
				}
				// Rounds to two decimals, for example a sum of 99.996 becomes round(9999.6) =
				// 10000, then 100.0, and shows as "100.0%".
				sum = Math.round(sum * 100d) / 100d;
				monthlyDistributionButton.setText(sum + "%");
			}
		}
	}

	final void saveFacility() {
		final String name = nameText.getText().toString();
		final String expectedYield = expectedYieldText.getText().toString();
		final String feedInTariff = feedInTariffText.getText().toString();
		final String currency = currencyText.getText().toString();

		String facilityName = name;
		// An empty name makes the method return before any store call, so a facility without a
		// name is never written.
		if (name.length() < 1) {
			if ("".length() < 1 && "".length() < 1) {
				return;
			} else if ("".length() > 0) {
				facilityName = "";
			} else if ("".length() > 0) {
				facilityName = "";
			}
		}

		if (facilityId != null) {
			boolean saved = false;
			try {
				saved = MyApp.plantStore
						.updatePlantDetails(facilityId.longValue(), facilityName, "PVOutput", "", "", expectedYield, feedInTariff, "", currency,
								installYear, installMonth, installDay, 0, "", "", "", "", "");
			} catch (Exception e) {
				// On an exception, saved stays false, so the inverter rows and intraday setting
				// below are not touched.
				Toast.makeText(MyApp.appContext, e.toString(), Toast.LENGTH_LONG).show();
			}
			// Old inverter entries are deleted before the new set is inserted, so rows removed on screen
			// vanish from the database too.
			if (saved) {
				// Daten aus den Arrays holen und in die Datenbank bringen
				MyApp.plantStore.deleteInverters(facilityId);
				// Tabelle sortieren und wichtige Werte uebernehmen
				final TreeSet<InverterEntry> table = collectSortKeys();
				MyApp.plantStore.saveInverters(table);
				final boolean intraday = intradayCheck.isChecked();
				final String requestDelay = requestDelayText.getText().toString();
				// The intraday flag and request delay are stored only after the details and
				// inverters have been saved.
				MyApp.plantStore.setPvoutputIntraday(facilityId.longValue(), intraday, requestDelay);
			}
		}
	}

	private void deleteIfUnused() {
		final String name = nameText.getText().toString();
		final String loggerName = loggerNameText.getText().toString();
		// A facility counts as unused only if its name is empty and its logger info still shows
		// the untested placeholder.
		if (name.length() < 1 && loggerName.equals("N/A -> Test Connection")
				&& facilityId != null) {
			// The default setting is cleared before the delete so it never points at a facility
			// that no longer exists.
			if (MyApp.settings.getDefaultFacilityId() == facilityId.longValue()) {
				MyApp.settings.resetDefaultFacility();
			}
			MyApp.plantStore.deletePlant(facilityId.longValue());
		}
	}

	@Override
	public void onTaskComplete(ManagedTask<?, ?, ?> task) {
		if (task != null && !task.isCancelled()) {
			Object result = null;
			try {
				// If get() throws, result stays null and the type dispatch below still runs.
				result = task.get();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (task instanceof TestConnectionTask) {
				PlantState newState = (PlantState) result;
				onTestConnectionResult(newState);
			} else if (task instanceof JoinTeamTask) {
				PlantState newState = (PlantState) result;
				StringBuffer buf = new StringBuffer();
				for (final StateMessage msg : newState.messages) {
					buf.append(msg.text);
					buf.append("\n");
				}
				dialog = SettingsHelper.createInfoDialog(this, R.string.label_fe_join_team,
						buf.toString());
				dialog.show();
			} else if (task instanceof EraseDataTask) {
				// Erase, delete and import each log their elapsed time since taskStartTime under
				// their own command name.
				long duration = System.currentTimeMillis() - taskStartTime;
				LogUtil.logCommandValue(facilityId, duration, "EraseDataCmd");
				loadFacility();
			} else if (task instanceof DeleteFacilitiesTask) {
				long duration = System.currentTimeMillis() - taskStartTime;
				LogUtil.logCommandValue(facilityId, duration, "DeletePlantCmd");
				// A successful delete ends the screen with RESULT_OK, because there is nothing
				// left to edit.
				setResult(RESULT_OK);
				finish();
			} else if (task instanceof CsvImportTask) {
				long duration = System.currentTimeMillis() - taskStartTime;
				LogUtil.logCommandValue(facilityId, duration, "ManualImportCmd");
				final String error = (String) result;
				// The import task returns an error text; a null or blank text means success and
				// shows no dialog.
				if (error != null && error.trim().length() > 0) {
					dialog = SettingsHelper.showErrorDialog(this, error);
					dialog.show();
				}
			}
		} else {
			// A null or cancelled task only shows a toast, and the form is left as it is.
			Toast.makeText(MyApp.appContext, R.string.task_cancelled,
					Toast.LENGTH_LONG).show();
		}
	}

	private void onTestConnectionResult(PlantState newState) {
		// The logger info is reset first, so after a failure the placeholder stays and the
		// connection still counts as untested.
		resetLoggerInfo();
		if (newState.error != null) {
			final StringBuffer buf = new StringBuffer();
			if (newState.error.getCause() != null) {
				// When the error has a cause, the message reads "cause message - error message".
				buf.append(newState.error.getCause().getMessage());
				buf.append(" - ");
			}
			buf.append(newState.error.getMessage());
			dialog = SettingsHelper.showErrorDialog(this, buf.toString());
			dialog.show();
		} else {
			dialog = DialogFactory.createTestConnectionDialog(this, newState,
					newState.loaded && !newState.inTeam ? new JoinTeamRunnable(this, newState) : null);
			dialog.show();
			// Reloading shows the logger name and inverter count the test stored, which also
			// enables manual import.
			loadFacility();
		}
	}
}
