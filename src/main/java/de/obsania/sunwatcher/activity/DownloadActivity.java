/*
 * Screen for downloading data of one or all stored facilities over a chosen date range. onCreate
 * fills the facility spinner and restores the range, the download-all flag and the selected
 * facility. It takes them from saved state, else from intent extras, else from the values last
 * stored in the default SharedPreferences. startDownload checks the selection and range, saves
 * them, builds one DownloadJob per facility and runs them in a DownloadRangeTask. A broadcast
 * receiver, registered between onResume and onPause, listens for the background service, and
 * deliverResult handles date picks and connection-test confirmations.
 */
package de.obsania.sunwatcher.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.NavUtils;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;

import de.obsania.sunwatcher.MyApp;
import de.obsania.sunwatcher.R;
import de.obsania.sunwatcher.fragment.ConnectionTestDialogFragment;
import de.obsania.sunwatcher.fragment.MessageDialogFragment;
import de.obsania.sunwatcher.model.AppSettings;
import de.obsania.sunwatcher.model.NamedItem;
import de.obsania.sunwatcher.service.BackgroundService;
import de.obsania.sunwatcher.service.ServiceMessageReceiver;
import de.obsania.sunwatcher.util.SettingsHelper;
import de.obsania.tasks.ManagedTask;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public class DownloadActivity extends AsyncTaskActivity
implements DialogResultListener {

	/**
	 * The same keys serve saved instance state, intent extras and SharedPreferences. Month values
	 * are Calendar.MONTH values, counting from 0, and the facility id uses the plain key "_id".
	 */
	private static final String KEY_VON_TAG = "de.obsania.sunwatcher.activity.DownloadActivity.KEY_VON_TAG";
	private static final String KEY_VON_MONAT = "de.obsania.sunwatcher.activity.DownloadActivity.KEY_VON_MONAT";
	private static final String KEY_VON_JAHR = "de.obsania.sunwatcher.activity.DownloadActivity.KEY_VON_JAHR";
	private static final String KEY_BIS_TAG = "de.obsania.sunwatcher.activity.DownloadActivity.KEY_BIS_TAG";
	private static final String KEY_BIS_MONAT = "de.obsania.sunwatcher.activity.DownloadActivity.KEY_BIS_MONAT";
	private static final String KEY_BIS_JAHR = "de.obsania.sunwatcher.activity.DownloadActivity.KEY_BIS_JAHR";
	private static final String KEY_DOWNLOAD_ALL = "de.obsania.sunwatcher.activity.DownloadActivity.KEY_DOWNLOAD_ALL";

	Spinner facilitySpinner;
	ArrayAdapter<NamedItem> facilityAdapter;
	CheckBox downloadAllBox;
	Button vonButton;
	Button bisButton;
    /**
     * Hold the from and to dates. They start at the current date, and only their day, month and
     * year are read.
     */
    Calendar vonCalendar = new GregorianCalendar();
    Calendar bisCalendar = new GregorianCalendar();
    /**
     * deliverResult applies a picked date to the from date when this is "Von" and to the to date
     * when it is "Bis"; any other value drops the pick.
     */
    String dateTarget;
    Button startButton;
    Button stopButton;
    TextView callbackText;

    /**
     * Created anew in each onResume and unregistered in onPause.
     */
    private DownloadProgressListener receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	// Stays -1 when no source gives a facility id, so selectFacility finds no match.
    	long lFacilityId = -1;

    	super.onCreate(savedInstanceState);
    	// Window features must be requested before setContentView.
    	requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
    	setContentView(R.layout.download_screen);

        setProgressBarIndeterminateVisibility(false);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        downloadAllBox = (CheckBox) findViewById(R.id.download_all);
        downloadAllBox.setOnCheckedChangeListener(new DisableOnCheckListener(this));

        facilitySpinner = (Spinner) findViewById(R.id.download_facility);
        List<NamedItem> lFacilities = MyApp.plantStore.getPlantList();
        // With no facilities only a warning is shown. The date, start and stop buttons and
        // facilityAdapter then stay null, which loadSettings and onResume check for.
        if (lFacilities.isEmpty()) {
        	MessageDialogFragment frag = MessageDialogFragment.newInstance(R.string.label_download, R.string.warning_no_facility);
        	frag.show(getSupportFragmentManager(), "dialog");
        } else {
        	facilityAdapter = new ArrayAdapter<NamedItem>(this, android.R.layout.simple_spinner_item, lFacilities);
        	facilityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        	facilitySpinner.setAdapter(facilityAdapter);

        	vonButton = (Button) findViewById(R.id.download_von);
        	bisButton = (Button) findViewById(R.id.download_bis);
        
        	vonButton.setOnClickListener(new FromDateClickListener(this));
        	bisButton.setOnClickListener(new ToDateClickListener(this));

        	startButton = (Button) findViewById(R.id.start_download);
        	stopButton = (Button) findViewById(R.id.stop_download);
        	callbackText = (TextView) findViewById(R.id.callback);

        	startButton.setOnClickListener(new StartDownloadClickListener(this));
        	stopButton.setOnClickListener(new StopDownloadClickListener(this));

        	int fVonTag = -1;
        	int fVonMonat = -1;
        	int fVonJahr = -1;
        	int fBisTag = -1;
        	int fBisMonat = -1;
        	int fBisJahr = -1;
        	boolean fDownloadAll = false;

        	// Saved state is read first; a from-day still below 0 afterwards means it gave no
        	// range.
        	if (savedInstanceState != null) {
        		fVonTag = savedInstanceState.getInt(KEY_VON_TAG, -1);
        		fVonMonat = savedInstanceState.getInt(KEY_VON_MONAT, -1);
        		fVonJahr = savedInstanceState.getInt(KEY_VON_JAHR, -1);
        		fBisTag = savedInstanceState.getInt(KEY_BIS_TAG, -1);
        		fBisMonat = savedInstanceState.getInt(KEY_BIS_MONAT, -1);
        		fBisJahr = savedInstanceState.getInt(KEY_BIS_JAHR, -1);
        		if (savedInstanceState.containsKey(KEY_DOWNLOAD_ALL))
        			fDownloadAll = savedInstanceState.getBoolean(KEY_DOWNLOAD_ALL, false);
        		lFacilityId = savedInstanceState.getLong("_id", -1);
        	}
        	// When extras are read, they replace every field, including the to date, flag and
        	// facility id taken from saved state.
        	if (fVonTag < 0) {
        		Bundle extras = getIntent().getExtras();
        		if (extras != null) {
        			fVonTag = extras.getInt(KEY_VON_TAG, -1);
        			fVonMonat = extras.getInt(KEY_VON_MONAT, -1);
        			fVonJahr = extras.getInt(KEY_VON_JAHR, -1);
        			fBisTag = extras.getInt(KEY_BIS_TAG, -1);
        			fBisMonat = extras.getInt(KEY_BIS_MONAT, -1);
        			fBisJahr = extras.getInt(KEY_BIS_JAHR, -1);
        			if (extras.containsKey(KEY_DOWNLOAD_ALL))
        				fDownloadAll = extras.getBoolean(KEY_DOWNLOAD_ALL, false);
        			lFacilityId = extras.getLong("_id", -1);
        		}
        	}
        	// A date is applied only when all three parts are 0 or more. Otherwise the calendar
        	// keeps today's date and the button keeps its layout text.
        	if (fVonTag > -1 && fVonMonat > -1 && fVonJahr > -1) {
        		vonCalendar.set(Calendar.DAY_OF_MONTH, fVonTag);
        		vonCalendar.set(Calendar.MONTH, fVonMonat);
        		vonCalendar.set(Calendar.YEAR, fVonJahr);
        		String s = SettingsHelper.formatDate(fVonJahr, fVonMonat, fVonTag);
        		vonButton.setText("" + s);
        	}
        	if (fBisTag > -1 && fBisMonat > -1 && fBisJahr > -1) {
        		bisCalendar.set(Calendar.DAY_OF_MONTH, fBisTag);
        		bisCalendar.set(Calendar.MONTH, fBisMonat);
        		bisCalendar.set(Calendar.YEAR, fBisJahr);
        		String s = SettingsHelper.formatDate(fBisJahr, fBisMonat, fBisTag);
        		bisButton.setText("" + s);
        	}
        	downloadAllBox.setChecked(fDownloadAll);

        	// Vorauswahl der Anlage anhand der gespeicherten Id
        	selectFacility(lFacilityId);

        	// Restore the last used download settings only when neither saved state nor extras
        	// gave a range, so the range the screen was started with is kept.
        	if (fVonTag < 0)
        		loadSettings();
        }
    }

    @Override
    public void onResume() {
    	super.onResume();

    	// Listen for broadcasts of the background service
    	IntentFilter intentFilter = new IntentFilter(ServiceMessageReceiver.ACTION);
    	intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
    	receiver = new DownloadProgressListener(this);
    	registerReceiver(receiver, intentFilter);
    	boolean running = BackgroundService.running;
    	// Without facilities the controls the receiver updates were never looked up, so the
    	// running state is not pushed to them.
    	if (facilityAdapter != null)
    		receiver.onRunningChanged(running);
    }

    @Override
    public void onPause() {
    	super.onPause();
    	unregisterReceiver(receiver);
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
    	super.onSaveInstanceState(savedInstanceState);
    	// Written from the calendars, so a recreated screen always finds a from-day of 1 or more.
    	// It then skips loadSettings and keeps the range it showed before.
    	savedInstanceState.putInt(KEY_VON_TAG, vonCalendar.get(Calendar.DAY_OF_MONTH));
    	savedInstanceState.putInt(KEY_VON_MONAT, vonCalendar.get(Calendar.MONTH));
    	savedInstanceState.putInt(KEY_VON_JAHR, vonCalendar.get(Calendar.YEAR));
    	savedInstanceState.putInt(KEY_BIS_TAG, bisCalendar.get(Calendar.DAY_OF_MONTH));
    	savedInstanceState.putInt(KEY_BIS_MONAT, bisCalendar.get(Calendar.MONTH));
    	savedInstanceState.putInt(KEY_BIS_JAHR, bisCalendar.get(Calendar.YEAR));
    	savedInstanceState.putBoolean(KEY_DOWNLOAD_ALL, downloadAllBox.isChecked());

    	// getSelectedItem gives null when no adapter was set, and then no id is stored.
    	NamedItem item = (NamedItem) facilitySpinner.getSelectedItem();
    	if (item != null)
    		savedInstanceState.putLong("_id", item.key);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
        case android.R.id.home:
            // Without a declared parent the home button acts like back.
            Intent upIntent = NavUtils.getParentActivityIntent(this);
            if (upIntent == null) {
            	onBackPressed();
            	break;
            }
            if (NavUtils.shouldUpRecreateTask(this, upIntent)) {
                // This activity is NOT part of this app's task, so create a new task
                // when navigating up, with a synthesized back stack.
                TaskStackBuilder.create(this)
                        // Add all of this activity's parents to the back stack
                        .addNextIntentWithParentStack(upIntent)
                        // Navigate up to the closest parent
                        .startActivities();
            } else {
                // This activity is part of this app's task, so simply
                // navigate up to the logical parent activity.
                NavUtils.navigateUpTo(this, upIntent);
            }
            break;
        default:
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

	@Override
	public void deliverResult(String callbackCode, Bundle args) {
		if (callbackCode != null) {
			// A pick missing any of year, month or day (read as -1) changes nothing. The month
			// goes straight into Calendar.MONTH, counting from 0.
			if ("DatePickerDialogFragment_OK".equals(callbackCode)) {
				int year = args.getInt("year", -1);
				int month = args.getInt("month", -1);
				int day = args.getInt("day", -1);
				if (year > -1 && month > -1 && day > -1) {
					String s = SettingsHelper.formatDate(year, month, day);
					if ("Von".equals(dateTarget)) {
						vonCalendar.set(Calendar.YEAR, year);
						vonCalendar.set(Calendar.MONTH, month);
						vonCalendar.set(Calendar.DAY_OF_MONTH, day);
						vonButton.setText("" + s);
					} else if ("Bis".equals(dateTarget)) {
						bisCalendar.set(Calendar.YEAR, year);
						bisCalendar.set(Calendar.MONTH, month);
						bisCalendar.set(Calendar.DAY_OF_MONTH, day);
						bisButton.setText("" + s);
					}
				}
			} else if ("NoTestConnectionDialogFragment_OK".equals(callbackCode)) {
				// Opens the facility editor for the id in the confirmation; a missing or negative
				// id does nothing.
				long lFacilityId = args.getLong("id", -1);
				if (lFacilityId >= 0) {
					Intent intent = new Intent(this, FacilityEdit.class);
					intent.putExtra("_id", lFacilityId);
					startActivity(intent);
				}
			}
		}
	}

	@Override
	public void onTaskComplete(ManagedTask<?, ?, ?> task) {
		// Only cancellation is handled here, and it also cancels everything in
		// MyApp.backgroundServiceLauncher.
		if (task == null || task.isCancelled()) {
			Toast.makeText(MyApp.appContext, R.string.task_cancelled, Toast.LENGTH_LONG).show();
			MyApp.backgroundServiceLauncher.cancelService();
		}
	}

	/**
	 * Download fuer die ausgewaehlte Anlage oder fuer alle Anlagen starten.
	 */
	public void startDownload() {
		// Filled with every stored facility or with the spinner's one. A missing entry shows the
		// no-facility warning and returns before anything is saved or started.
		AppSettings[] appSettings;
		if (downloadAllBox.isChecked()) {
			List<NamedItem> lFacilities = MyApp.plantStore.getPlantList();
			if (lFacilities == null || lFacilities.size() < 1) {
				MessageDialogFragment frag = MessageDialogFragment.newInstance(R.string.label_download,  R.string.warning_no_facility);
				frag.show(getSupportFragmentManager(), "dialog");
				return;
			}
			appSettings = new AppSettings[lFacilities.size()];
			int ii = 0;
			for (NamedItem item : lFacilities) {
				appSettings[ii] = MyApp.plantStore.getPlant(item.key);
				if (appSettings[ii] == null) {
					MessageDialogFragment frag = MessageDialogFragment.newInstance(R.string.label_download,  R.string.warning_no_facility);
					frag.show(getSupportFragmentManager(), "dialog");
					return;
				}
				ii++;
			}
		} else {
			// With download-all unchecked, only the spinner's selection is downloaded.
			NamedItem item = (NamedItem) facilitySpinner.getSelectedItem();
			if (item == null) {
				MessageDialogFragment frag = MessageDialogFragment.newInstance(R.string.label_download,  R.string.warning_no_facility);
				frag.show(getSupportFragmentManager(), "dialog");
				return;
			}
			AppSettings settings = MyApp.plantStore.getPlant(item.key);
			if (settings == null) {
				MessageDialogFragment frag = MessageDialogFragment.newInstance(R.string.label_download,  R.string.warning_no_facility);
				frag.show(getSupportFragmentManager(), "dialog");
				return;
			}
			appSettings = new AppSettings[] { settings };
		}

		// Jede ausgewaehlte Anlage wird vor dem Download geprueft
		for (AppSettings settings : appSettings) {
			// The first facility whose inverterCount is below 1 aborts the whole start and opens the
			// connection test for it. No job is queued.
			if (settings.inverterCount < 1) {
				DialogFragment frag = ConnectionTestDialogFragment.newInstance(settings.id, settings.name);
				frag.show(getSupportFragmentManager(), "dialog");
				return;
			}
		}

		// ----------------------------------------------------------------------
		
	    String lAusgewaehlterBeginn = String.format("%4d%02d%02d", vonCalendar.get(Calendar.YEAR),
	    		vonCalendar.get(Calendar.MONTH), vonCalendar.get(Calendar.DAY_OF_MONTH));
	    
	    // Both dates become year, month and day digits, month counting from 0, so for four-digit
	    // years a string comparison orders them like dates. Example: in the same year, 5 March
	    // gives 0205 after the year and 10 January gives 0010, so the range is rejected. Equal
	    // dates pass.
	    String lAusgewaehltesEnde = String.format("%4d%02d%02d", bisCalendar.get(Calendar.YEAR),
	    		bisCalendar.get(Calendar.MONTH), bisCalendar.get(Calendar.DAY_OF_MONTH));
	    
	    if (lAusgewaehlterBeginn.compareTo(lAusgewaehltesEnde) > 0) {
			DialogFragment frag = MessageDialogFragment.newInstance(R.string.title_validation_error,
					R.string.download_invalid_date_input);
			frag.show(getSupportFragmentManager(), "dialog");
			return;
	    }

	    int fVonTag = vonCalendar.get(Calendar.DAY_OF_MONTH);
	    int fVonMonat = vonCalendar.get(Calendar.MONTH);
	    int fVonJahr = vonCalendar.get(Calendar.YEAR);
	    int fBisTag = bisCalendar.get(Calendar.DAY_OF_MONTH);
	    int fBisMonat = bisCalendar.get(Calendar.MONTH);
	    int fBisJahr = bisCalendar.get(Calendar.YEAR);

    	// Fresh calendars carry the chosen date with the current time of day, and the results are
    	// stored in MyApp.dateStart and MyApp.dateEnd.
    	GregorianCalendar gcFrom = new GregorianCalendar();
    	gcFrom.set(Calendar.YEAR, fVonJahr);
    	gcFrom.set(Calendar.MONTH, fVonMonat);
    	gcFrom.set(Calendar.DAY_OF_MONTH, fVonTag);
    	GregorianCalendar gcTo = new GregorianCalendar();
    	gcTo.set(Calendar.YEAR, fBisJahr);
    	gcTo.set(Calendar.MONTH, fBisMonat);
    	gcTo.set(Calendar.DAY_OF_MONTH, fBisTag);
    	MyApp.dateStart = gcFrom.getTime();
    	MyApp.dateEnd = gcTo.getTime();

    	// Auswahl speichern
    	
    	saveSettings();

		// ----------------------------------------------------------------------

		DownloadJob[] jobs = new DownloadJob[appSettings.length];
		int idx = 0;
		for (AppSettings item : appSettings) {
			DownloadJob lJob = new DownloadJob();
			jobs[idx] = lJob;

			lJob.facility = item;
			lJob.fromDay = fVonTag;
			lJob.fromMonth = fVonMonat;
			lJob.fromYear = fVonJahr;
			lJob.toDay = fBisTag;
			lJob.toMonth = fBisMonat;
			lJob.toYear = fBisJahr;
			idx++;
			if (MyApp.debuggable)
				Log.d("SunWatcher", "lJob=" + lJob);
		}
		// startAsyncTask comes from AsyncTaskActivity. Completion returns through onTaskComplete,
		// which reacts only to cancellation.
		startAsyncTask(new DownloadRangeTask(getResources(), jobs, true));
	}

	/**
	 * Abbrechen.
	 */
	public void cancelTasks() {
		// Cancels through MyApp.backgroundServiceLauncher rather than through a task object.
		MyApp.backgroundServiceLauncher.cancelService();
	}

    /**
     * Stores the range, flag and facility under the keys loadSettings reads. commit writes
     * synchronously, so the values are stored before startDownload builds its jobs.
     */
    private void saveSettings() {
    	SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
    	SharedPreferences.Editor editor = sharedPreferences.edit();
    	int fVonTag = vonCalendar.get(Calendar.DAY_OF_MONTH);
    	int fVonMonat = vonCalendar.get(Calendar.MONTH);
    	int fVonJahr = vonCalendar.get(Calendar.YEAR);
    	editor.putInt(KEY_VON_TAG, fVonTag);
    	editor.putInt(KEY_VON_MONAT, fVonMonat);
    	editor.putInt(KEY_VON_JAHR, fVonJahr);
    	int fBisTag = bisCalendar.get(Calendar.DAY_OF_MONTH);
    	int fBisMonat = bisCalendar.get(Calendar.MONTH);
    	int fBisJahr = bisCalendar.get(Calendar.YEAR);
    	editor.putInt(KEY_BIS_TAG, fBisTag);
    	editor.putInt(KEY_BIS_MONAT, fBisMonat);
    	editor.putInt(KEY_BIS_JAHR, fBisJahr);
    	editor.putBoolean(KEY_DOWNLOAD_ALL, downloadAllBox.isChecked());

    	NamedItem item = (NamedItem) facilitySpinner.getSelectedItem();
    	if (item != null)
    		editor.putLong("_id", item.key);

    	editor.commit();
    }

    /**
     * Fills the screen from values stored by saveSettings. Each date is applied only when all
     * three parts are stored, and an absent flag means unchecked.
     */
    private void loadSettings() {
    	long lFacilityId = -1;

    	SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
    	// Without facilities the date buttons and the adapter were never set up
    	if (sharedPreferences != null && facilityAdapter != null) {
    		int fVonTag = sharedPreferences.getInt(KEY_VON_TAG, -1);
    		int fVonMonat = sharedPreferences.getInt(KEY_VON_MONAT, -1);
    		int fVonJahr = sharedPreferences.getInt(KEY_VON_JAHR, -1);
    		int fBisTag = sharedPreferences.getInt(KEY_BIS_TAG, -1);
    		int fBisMonat = sharedPreferences.getInt(KEY_BIS_MONAT, -1);
    		int fBisJahr = sharedPreferences.getInt(KEY_BIS_JAHR, -1);
    		boolean fDownloadAll = false;
    		if (sharedPreferences.contains(KEY_DOWNLOAD_ALL))
    			fDownloadAll = sharedPreferences.getBoolean(KEY_DOWNLOAD_ALL, false);
    		// -1 when no facility was ever stored, and then selectFacility finds no match.
    		lFacilityId = sharedPreferences.getLong("_id", -1);

    		if (fVonTag > -1 && fVonMonat > -1 && fVonJahr > -1) {
    			vonCalendar.set(Calendar.DAY_OF_MONTH, fVonTag);
    			vonCalendar.set(Calendar.MONTH, fVonMonat);
    			vonCalendar.set(Calendar.YEAR, fVonJahr);
    			String s = SettingsHelper.formatDate(fVonJahr, fVonMonat, fVonTag);
    			vonButton.setText("" + s);
    		}
    		if (fBisTag > -1 && fBisMonat > -1 && fBisJahr > -1) {
    			bisCalendar.set(Calendar.DAY_OF_MONTH, fBisTag);
    			bisCalendar.set(Calendar.MONTH, fBisMonat);
    			bisCalendar.set(Calendar.YEAR, fBisJahr);
    			String s = SettingsHelper.formatDate(fBisJahr, fBisMonat, fBisTag);
    			bisButton.setText("" + s);
    		}
    		downloadAllBox.setChecked(fDownloadAll);
    		selectFacility(lFacilityId);
    	}
    }

    /**
     * Linear search of the adapter for the item whose key equals the id; with no match the spinner
     * keeps its current selection. It needs facilityAdapter to be set: onCreate calls it only when
     * facilities exist, and loadSettings checks for the adapter.
     */
    private void selectFacility(long aFacilityId) {
    	int ix;
    	NamedItem ii;

    	int idx = -1;
    	for (ix = 0; ix < facilityAdapter.getCount(); ix++) {
    		ii = facilityAdapter.getItem(ix);
    		if (ii != null && ii.key == aFacilityId) {
    			idx = ix;
    			break;
    		}
    	}
    	if (idx != -1)
    		facilitySpinner.setSelection(idx);
    }

}
