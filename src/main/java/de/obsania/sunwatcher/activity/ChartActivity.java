/*
 * Shows a chart for one selected plant at a chosen date, for the Period picked in the action-bar
 * list, and lets the user change date, period and plant by menu, date picker or swipe. The shared
 * state is date, facilityId, selectedFacility and chartData. onCreate restores date and id from
 * saved state or the launching intent, and onResume resolves the plant. Every change ends in
 * updateChart, which builds a PlantRecord through MyApp.statsBuilder and hands it to the chart
 * fragment. Receivers live from onResume to onPause and redraw when a reload or data update stops,
 * and reload queues day, month and year requests.
 */
package de.obsania.sunwatcher.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GestureDetectorCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.b_2;
import com.google.android.gms.ads.d_2;

import de.obsania.sunwatcher.MyApp;
import de.obsania.sunwatcher.R;
import de.obsania.sunwatcher.fragment.BaseChartFragment;
import de.obsania.sunwatcher.fragment.ChartFragment;
import de.obsania.sunwatcher.fragment.ChartSettingsDialogFragment;
import de.obsania.sunwatcher.fragment.ConnectionTestDialogFragment;
import de.obsania.sunwatcher.fragment.DatePickerFragment;
import de.obsania.sunwatcher.model.AppSettings;
import de.obsania.sunwatcher.model.NamedItem;
import de.obsania.sunwatcher.model.PlantRecord;
import de.obsania.sunwatcher.model.Period;
import de.obsania.sunwatcher.service.ReloadService;
import de.obsania.sunwatcher.service.ServiceMessageReceiver;
import de.obsania.tasks.ManagedTask;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class ChartActivity extends NavigationDrawerActivity {
    /**
     * Day the chart shows; its year, month and day feed every chart build, reload and download
     * request, and it is saved under KEY_DATE.
     */
    GregorianCalendar date = null;
    /**
     * Id of the shown plant; -1 means none requested, and onResume then takes the default plant
     * id.
     */
    long facilityId = -1L;
    /**
     * Settings of the shown plant; null when no plant resolves, in which case reload returns at
     * once and the fragment gets a null record.
     */
    transient AppSettings selectedFacility;
    /**
     * True when the layout has a chart_settings container; a settings fragment is then embedded
     * there on first start.
     */
    boolean hasChartSettings = false;
    ChartSettingsDialogFragment settingsFragment = null;
    /**
     * Draws the chart; created on first start and found again by container id after recreation.
     */
    BaseChartFragment chartFragment;

    /**
     * These menu items stay null until onCreateOptionsMenu runs, which is why onResume and
     * setLoading check them first.
     */
    MenuItem reloadMenuItem;
    MenuItem nextPlantItem;
    MenuItem prevPlantItem;

    /**
     * Spinning icon used as the reload item's action view while a reload runs; tapping it cancels
     * the reload.
     */
    Animation reloadAnimation;
    ImageView reloadIcon;

    /**
     * Plant list reloaded on each resume; its order decides which plant is next or previous.
     */
    List<NamedItem> plants;

    private ReloadStateReceiver backgroundReceiver;
    private DataUpdateReceiver dataReceiver;

    /**
     * Shared by onTouchEvent and ChartTouchListener, so swipes work on the chart container as well
     * as elsewhere in the activity.
     */
    GestureDetectorCompat gestureDetector;

    /**
     * Last record built by updateChart, null included; refreshChart redraws it without rebuilding
     * statistics.
     */
    PlantRecord chartData = null;
    AdView adView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.setTheme(R.style.AppTheme);
        setContentView(R.layout.chart_activity);
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        Context actionbarContext = actionBar.getThemedContext();
        // Action-bar list of MyApp.periods; its selected index is the Period that updateChart and
        // the swipe handlers read back.
        ArrayAdapter<Period> adapter = new ArrayAdapter<Period>(actionbarContext, R.layout.sherlock_spinner_item, 0, MyApp.periods);
        adapter.setDropDownViewResource(R.layout.sherlock_spinner_dropdown_item);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
        actionBar.setListNavigationCallbacks(adapter, new NavigationListener(this));
        // Restores the period index saved in onSaveInstanceState, or 0 on first start;
        // NavigationListener ignores the first selection it reports, and onResume draws the chart
        // anyway.
        actionBar.setSelectedNavigationItem(savedInstanceState != null ? savedInstanceState.getInt("KEY_NAV_INDEX", 0) : 0);
        hasChartSettings = findViewById(R.id.chart_settings) != null;
        FragmentManager fragmentManager = getSupportFragmentManager();
        // On first start the fragments are created and committed. After recreation the fragment
        // manager restores them, so they are only looked up, and settingsFragment is null when the
        // layout lacks that container.
        if (savedInstanceState == null) {
            chartFragment = new ChartFragment();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.chart, chartFragment);
            if (hasChartSettings) {
                settingsFragment = new ChartSettingsDialogFragment();
                transaction.replace(R.id.chart_settings, settingsFragment);
            }
            transaction.commit();
        } else {
            chartFragment = (BaseChartFragment) fragmentManager.findFragmentById(R.id.chart);
            settingsFragment = (ChartSettingsDialogFragment) fragmentManager.findFragmentById(R.id.chart_settings);
        }
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent because it is only attached later as the reload item's action
        // view.
        reloadIcon = (ImageView) inflater.inflate(R.layout.reload_action_view, null);
        reloadIcon.setOnClickListener(new ReloadClickListener(this));
        reloadAnimation = android.view.animation.AnimationUtils.loadAnimation(this, R.anim.reload_animation);
        // Repeats without end, so the icon spins until setLoading(false) clears the animation.
        reloadAnimation.setRepeatCount(Animation.INFINITE);
        facilityId = -1L;
        Date startdate = null;
        // Saved state wins; the intent extras are read only when it lacks a date or a valid id,
        // and then both values are replaced from the extras. For example, a saved date with id -1
        // takes both from the extras; with no extras the id stays -1 and onResume picks the
        // default plant.
        if (savedInstanceState != null) {
            startdate = (Date) savedInstanceState.getSerializable("KEY_DATE");
            facilityId = savedInstanceState.getLong("_id", -1L);
        }
        if ((startdate == null) || (facilityId < 0L)) {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                startdate = (Date) extras.getSerializable("KEY_DATE");
                facilityId = extras.getLong("_id", -1L);
            }
        }
        date = new GregorianCalendar();
        // Without a start date the chart opens on the current day.
        if (startdate != null) date.setTime(startdate);

        adView = (AdView) findViewById(R.id.ad_view);
        if (adView != null) {

            d_2 req_builder = new d_2()
                    .a(b_2.a);
            b_2 ad_req = req_builder.a();
            if (MyApp.debuggable) {
            }
            adView.a(ad_req);

        }
        // Swipes are caught on the chart container here, and on the activity itself through
        // onTouchEvent.
        gestureDetector = new GestureDetectorCompat(this, new ChartGestureListener(this));
        View includeMain = findViewById(R.id.chart);
        includeMain.setOnTouchListener(new ChartTouchListener(this));

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Gestures the detector consumes are not passed on to the base activity.
        if (gestureDetector.onTouchEvent(event)) {
            return true;
        } else {
            return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adView != null) {
            adView.c();
        }
        // The plant list may have changed while paused. The plant-stepping items show only with
        // two or more plants, and onCreateOptionsMenu repeats this check for items built later.
        plants = MyApp.plantStore.getPlantList();
        boolean twoPlantsOrMore = (plants != null && plants.size() > 1);
        if (nextPlantItem != null) {
            nextPlantItem.setVisible(twoPlantsOrMore);
        }
        if (prevPlantItem != null) {
            prevPlantItem.setVisible(twoPlantsOrMore);
        }
        // Receivers for the broadcasts of the reload service, and of the download and auto-update services
        final IntentFilter reload_intentFilter = new IntentFilter("de.obsania.sunwatcher.service.ReloadService.BROADCAST");
        reload_intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
        backgroundReceiver = new ReloadStateReceiver(this);
        // Each registration here pairs with an unregister in onPause, so the receivers only redraw
        // between resume and pause.
        registerReceiver(backgroundReceiver, reload_intentFilter);
        final IntentFilter data_intentFilter = new IntentFilter(ServiceMessageReceiver.ACTION);
        data_intentFilter.addAction("de.obsania.sunwatcher.service.WakeLockService.BROADCAST");
        data_intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
        dataReceiver = new DataUpdateReceiver(this);
        registerReceiver(dataReceiver, data_intentFilter);
        if (facilityId < 0L) facilityId = MyApp.settings.getDefaultFacilityId();

        // An id the store cannot resolve falls back to the default id and then to the first listed
        // plant. If the list is empty, selectedFacility stays null and facilityId keeps the
        // default id.
        selectedFacility = MyApp.plantStore.getPlant(facilityId);
        if (selectedFacility == null) {
            facilityId = MyApp.settings.getDefaultFacilityId();
            selectedFacility = MyApp.plantStore.getPlant(facilityId);
            if (selectedFacility == null) {
                List<NamedItem> items = MyApp.plantStore.getPlantList();
                if (!items.isEmpty()) {
                    NamedItem item = items.get(0);
                    facilityId = item.key;
                    selectedFacility = MyApp.plantStore.getPlant(facilityId);
                }
            }
        }
        setSelectedFacilityId(facilityId);
        updateChart();
    }


    @Override
    protected void onPause() {
        if (adView != null) {
            adView.b();
        }
        super.onPause();
        // Matches the registrations made in onResume.
        unregisterReceiver(dataReceiver);
        unregisterReceiver(backgroundReceiver);
    }

    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.a();
        }

        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These are the keys onCreate reads back; the date is stored as a Date.
        outState.putSerializable("KEY_DATE", date.getTime());
        outState.putLong("_id", facilityId);
        outState.putInt("KEY_NAV_INDEX", getSupportActionBar().getSelectedNavigationIndex());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getSupportMenuInflater();
        inflater.inflate(R.menu.chart_default, menu);
        reloadMenuItem = menu.findItem(R.id.reload);
        // When a reload is already running as the menu is built, the spinning icon is set at once
        // instead of waiting for the next setLoading call.
        if (ReloadService.running) {
            reloadIcon.startAnimation(reloadAnimation);
            reloadMenuItem.setActionView(reloadIcon);
        }
        nextPlantItem = menu.findItem(R.id.next_plant);
        prevPlantItem = menu.findItem(R.id.prev_plant);
        boolean twoPlantsOrMore = (plants != null && plants.size() > 1);
        if (nextPlantItem != null) {
            nextPlantItem.setVisible(twoPlantsOrMore);
        }
        if (prevPlantItem != null) {
            prevPlantItem.setVisible(twoPlantsOrMore);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The base class handles items first; only items it leaves unhandled reach this switch.
        boolean retval = super.onOptionsItemSelected(item);
        FragmentManager fm;
        if (!retval) {
            switch (item.getItemId()) {
                case R.id.chart_settings:
                    fm = getSupportFragmentManager();
                    ChartSettingsDialogFragment settingsDialogFragment = new ChartSettingsDialogFragment();
                    settingsDialogFragment.show(fm, "dialog");
                    retval = true;
                    break;
                case R.id.prev_plant:
                    selectPreviousPlant();
                    retval = true;
                    break;
                case R.id.next_plant:
                    selectNextPlant();
                    retval = true;
                    break;
                case R.id.reload:
                    reload();
                    retval = true;
                    break;
                case R.id.download:
                    // Opens the download screen for the whole month of date, from day 1 to its
                    // last day, e.g. 1 to 30 in a 30-day month. Month values are Calendar's
                    // zero-based ones, and the current plant id goes along.
                    Intent intent = new Intent(getApplicationContext(), DownloadActivity.class);
                    intent.putExtra("de.obsania.sunwatcher.activity.DownloadActivity.KEY_VON_TAG", 1);
                    intent.putExtra("de.obsania.sunwatcher.activity.DownloadActivity.KEY_VON_MONAT", date.get(Calendar.MONTH));
                    intent.putExtra("de.obsania.sunwatcher.activity.DownloadActivity.KEY_VON_JAHR", date.get(Calendar.YEAR));
                    intent.putExtra("de.obsania.sunwatcher.activity.DownloadActivity.KEY_BIS_TAG", date.getActualMaximum(Calendar.DAY_OF_MONTH));
                    intent.putExtra("de.obsania.sunwatcher.activity.DownloadActivity.KEY_BIS_MONAT", date.get(Calendar.MONTH));
                    intent.putExtra("de.obsania.sunwatcher.activity.DownloadActivity.KEY_BIS_JAHR", date.get(Calendar.YEAR));
                    intent.putExtra("de.obsania.sunwatcher.activity.DownloadActivity.KEY_DOWNLOAD_ALL", false);
                    intent.putExtra("_id", facilityId);
                    startActivity(intent);
                    retval = true;
                    break;
                case R.id.today:
                    // Resets to the current day, keeping the selected period.
                    date = new GregorianCalendar();
                    updateChart();
                    retval = true;
                    break;
                case R.id.change_date:
                    // The picked day comes back through deliverResult under the tag
                    // DatePickerDialogFragment_OK.
                    DatePickerFragment datePickerDialog = DatePickerFragment.newInstance(date);
                    fm = getSupportFragmentManager();
                    datePickerDialog.show(fm, "dialog");
                    retval = true;
                    break;
            }
        }
        return retval;
    }

    @Override
    public void deliverResult(String tag, Bundle bundle) {
        super.deliverResult(tag, bundle);
        if ("DatePickerDialogFragment_OK".equals(tag)) {
            int year = bundle.getInt("year", -1);
            int month = bundle.getInt("month", -1);
            int day = bundle.getInt("day", -1);
            // A missing field reads as -1 and leaves the date unchanged. All three fields are set
            // before the calendar recomputes, so a shown day of 31 with a picked 30-day month and
            // day 10 ends on day 10, not in the following month.
            if ((year > -1) && (month > -1) && (day > -1)) {
                date.set(Calendar.YEAR, year);
                date.set(Calendar.MONTH, month);
                date.set(Calendar.DAY_OF_MONTH, day);
                updateChart();
            }
        } else if ("NoTestConnectionDialogFragment_OK".equals(tag)) {
            long id = bundle.getLong("id", -1L);
            // A non-negative id opens FacilityEdit for that plant.
            if (id >= 0L) {
                Intent intent = new Intent(this, FacilityEdit.class);
                intent.putExtra("_id", id);
                this.startActivity(intent);
            }
        } else if ("ChartActivity_CHANGE_FACILITY".equals(tag)) {
            long id = bundle.getLong("id", -1L);
            // Switches plant only if the store knows the id; otherwise the shown plant stays.
            if (id >= 0L) {
                AppSettings newFacility = MyApp.plantStore.getPlant(id);
                if (newFacility != null) {
                    facilityId = id;
                    selectedFacility = newFacility;
                    setSelectedFacilityId(id);
                    updateChart();
                }
            }
        } else if ("ChartSettingsDialogFragment_OPTIONS_CHANGED".equals(tag)) {
            // Both settings tags save the chart settings and redraw the cached record without
            // rebuilding statistics.
            MyApp.settings.saveChartSettings();
            refreshChart();
        } else if ("ChartSettingsDialogFragment_MODE_CHANGED".equals(tag)) {
            MyApp.settings.saveChartSettings();
            refreshChart();
        }
    }

    @Override
    public void onTaskComplete(ManagedTask<?, ?, ?> task) {
        // A finished, not cancelled task has get() called, with any exception only printed; a null
        // or cancelled task shows the cancelled toast on the application context.
        if ((task != null) && (!task.isCancelled())) {
            try {
                task.get();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            Toast.makeText(MyApp.appContext, R.string.task_cancelled, Toast.LENGTH_LONG).show();
        }
    }

    void reload() {
        // Without a selected facility there is nothing to reload.
        if (selectedFacility == null) return;
        List<AppSettings> facilities = new ArrayList<AppSettings>();
        // With reload-all on, every listed plant that still resolves to settings is collected;
        // otherwise only the shown plant is.
        boolean reloadAllFacilties = MyApp.settings.isReloadAllEnabled();
        if (reloadAllFacilties) {
            List<NamedItem> facilityList = MyApp.plantStore.getPlantList();
            for (NamedItem item : facilityList) {
                AppSettings facilitySetting = MyApp.plantStore.getPlant(item.key);
                if (facilitySetting != null) {
                    facilities.add(facilitySetting);
                }
            }
        } else {
            facilities.add(selectedFacility);
        }
        for (AppSettings facilitySetting : facilities) {
            // One facility with inverterCount below 1 aborts the whole reload and opens the connection
            // test dialog for that facility.
            if (facilitySetting.inverterCount < 1) {
                ConnectionTestDialogFragment dialog = ConnectionTestDialogFragment.newInstance(facilitySetting.id, facilitySetting.name);
                FragmentManager fm = getSupportFragmentManager();
                dialog.show(fm, "dialog");
                return;
            }
        }
        // The toast names the date, and also the plant when only one is reloaded.
        String remoteModeString = reloadAllFacilties ? getString(R.string.titlebar_start_reload_all, date.getTime()) : getString(R.string.titlebar_start_reload, selectedFacility.name, date.getTime());
        Toast.makeText(this, remoteModeString, Toast.LENGTH_SHORT).show();
        int year = date.get(Calendar.YEAR);
        int month = date.get(Calendar.MONTH);
        int day = date.get(Calendar.DAY_OF_MONTH);
        // Each plant gets three requests for the shown day, its month and its year, regardless of
        // the selected period.
        for (AppSettings facilitySetting : facilities) {
            MyApp.reloadServiceLauncher.requestDayData(facilitySetting, year, month, day);
            MyApp.reloadServiceLauncher.requestMonthData(facilitySetting, year, month);
            MyApp.reloadServiceLauncher.requestYearData(facilitySetting, year);
        }
    }

    /**
     * Moves the date one unit of the selected period forward and redraws; TOTAL has no date unit,
     * so it steps to the next plant instead. Calendar.add keeps fields valid, e.g. one month after
     * the 31st of a month lands on the last day of a 30-day month.
     */
    protected void nextPeriod() {
        ActionBar actionBar = getSupportActionBar();
        int pos = actionBar.getSelectedNavigationIndex();
        Period period = MyApp.periods.get(pos);
        switch (period) {
            case DAY:
                date.add(Calendar.DAY_OF_MONTH, 1);
                updateChart();
                break;
            case MONTH:
                date.add(Calendar.MONTH, 1);
                updateChart();
                break;
            case YEAR:
                date.add(Calendar.YEAR, 1);
                updateChart();
                break;
            case TOTAL:
                selectNextPlant();
                break;
        }
    }

    /**
     * Mirror of nextPeriod: one unit back, or the previous plant for TOTAL.
     */
    protected void previousPeriod() {
        ActionBar actionBar = getSupportActionBar();
        int pos = actionBar.getSelectedNavigationIndex();
        Period period = MyApp.periods.get(pos);
        switch (period) {
            case DAY:
                date.add(Calendar.DAY_OF_MONTH, -1);
                updateChart();
                break;
            case MONTH:
                date.add(Calendar.MONTH, -1);
                updateChart();
                break;
            case YEAR:
                date.add(Calendar.YEAR, -1);
                updateChart();
                break;
            case TOTAL:
                selectPreviousPlant();
                break;
        }
    }

    /**
     * In the chart type "chart" this cycles forward through the period list with wrap-around, e.g.
     * with four entries index 3 goes to 0; any other chart type moves to the next plant.
     */
    protected void nextNavigationItem() {
        String chartType = MyApp.settings.getChartType();
        if (chartType.equals("chart")) {

            ActionBar actionBar = getSupportActionBar();
            int current = actionBar.getSelectedNavigationIndex();
            int next = (current + 1) % MyApp.periods.size();
            // NavigationListener redraws the chart for the new selection.
            actionBar.setSelectedNavigationItem(next);
        } else {
            selectNextPlant();
        }
    }

    /**
     * Reverse of nextNavigationItem; in chart mode index 0 wraps to the last period.
     */
    protected void previousNavigationItem() {
        String chartType = MyApp.settings.getChartType();
        if (chartType.equals("chart")) {

            ActionBar actionBar = getSupportActionBar();
            int current = actionBar.getSelectedNavigationIndex();
            int next = current - 1;
            if (next < 0) next = MyApp.periods.size() - 1;
            actionBar.setSelectedNavigationItem(next);
        } else {
            selectPreviousPlant();
        }
    }

    /**
     * Finds the shown plant in plants and selects the entry after it, wrapping from last to first,
     * e.g. keys [3, 7, 9] with facilityId 9 select 3. Nothing changes with fewer than two plants,
     * when facilityId is not listed, or when the store has no settings for the target.
     */
    void selectNextPlant() {
        int foundIndex = -1;
        if (plants != null && plants.size() > 1) {
            for (int i = 0; i < plants.size(); i++) {
                NamedItem item = plants.get(i);
                if (item.key == facilityId) {
                    int j = i + 1;
                    if (j < plants.size()) {
                        foundIndex = j;
                        break;
                    } else {
                        foundIndex = 0;
                        break;
                    }
                }
            }
            if (foundIndex >= 0) {
                NamedItem namedItem = plants.get(foundIndex);
                AppSettings appsettings = MyApp.plantStore.getPlant(namedItem.key);
                if (appsettings != null) {
                    // The new id is taken from the loaded settings' id, not from the list
                    // item's key.
                    facilityId = appsettings.id;
                    selectedFacility = appsettings;
                    setSelectedFacilityId(facilityId);
                    updateChart();
                }
            }
        }
    }

    /**
     * Same as selectNextPlant in the other direction, scanning from the end; e.g. keys [3, 7, 9]
     * with facilityId 3 select 9.
     */
    void selectPreviousPlant() {
        int foundIndex = -1;
        if (plants != null && plants.size() > 1) {
            for (int i = plants.size() - 1; i >= 0; i--) {
                NamedItem item = plants.get(i);
                if (item.key == facilityId) {
                    int j = i - 1;
                    if (j >= 0) {
                        foundIndex = j;
                        break;
                    } else {
                        foundIndex = plants.size() - 1;
                        break;
                    }
                }
            }
            if (foundIndex >= 0) {
                NamedItem namedItem = plants.get(foundIndex);
                AppSettings appsettings = MyApp.plantStore.getPlant(namedItem.key);
                if (appsettings != null) {
                    facilityId = appsettings.id;
                    selectedFacility = appsettings;
                    setSelectedFacilityId(facilityId);
                    updateChart();
                }
            }
        }
    }

    /**
     * Builds the record for the selected period from the shown date. It hands that record, the
     * date parts, the month's day count and the chart settings to the fragment. The fragment is
     * called even without a plant, then with a null record.
     */
    protected void updateChart() {
        ActionBar actionBar = getSupportActionBar();
        int pos = actionBar.getSelectedNavigationIndex();
        Period period = MyApp.periods.get(pos);
        int year = date.get(Calendar.YEAR);
        int month = date.get(Calendar.MONTH);
        int day = date.get(Calendar.DAY_OF_MONTH);
        // Number of days in the shown month, 28 to 31 in the Gregorian calendar.
        int days = date.getActualMaximum(Calendar.DAY_OF_MONTH);
        PlantRecord dataRecord = null;
        if (selectedFacility != null) {
            switch (period) {
                case DAY:
                    dataRecord = MyApp.statsBuilder.buildDaySummary(selectedFacility, year, month, day);
                    break;
                case MONTH:
                    dataRecord = MyApp.statsBuilder.buildMonthSummary(selectedFacility, year, month);
                    break;
                case YEAR:
                    dataRecord = MyApp.statsBuilder.buildYearSummary(selectedFacility, year);
                    break;
                case TOTAL:
                    dataRecord = MyApp.statsBuilder.buildChartData(selectedFacility);
                    break;
            }
        }
        // Cached even when null, so refreshChart then falls back to a full rebuild.
        chartData = dataRecord;
        if (dataRecord != null) {
            // The currency symbol comes from the facility's currency, or "€" when it is absent.
            dataRecord.currencySymbol = (selectedFacility != null) && (selectedFacility.currency != null) ? selectedFacility.currency : "€";
        }
        chartFragment.updateChart(selectedFacility, dataRecord, year, month, day, days, period, MyApp.settings.chartSettings);
    }

    /**
     * Used after chart settings change: it redraws chartData with the current date and period, and
     * rebuilds only when nothing is cached. Every date or period change in this class calls
     * updateChart, so the cache matches the date read here.
     */
    protected void refreshChart() {
        if (chartData == null) {
            updateChart();
        } else {
            ActionBar actionBar = getSupportActionBar();
            int pos = actionBar.getSelectedNavigationIndex();
            Period period = MyApp.periods.get(pos);
            int year = date.get(Calendar.YEAR);
            int month = date.get(Calendar.MONTH);
            int day = date.get(Calendar.DAY_OF_MONTH);
            int days = date.getActualMaximum(Calendar.DAY_OF_MONTH);
            chartFragment.updateChart(selectedFacility, chartData, year, month, day, days, period, MyApp.settings.chartSettings);
        }
    }


    /**
     * Does nothing until the menu exists. While loading, the spinning icon becomes the reload
     * item's action view; afterwards its animation is cleared and the plain item is restored.
     */
    protected void setLoading(boolean loading) {
        if (loading) {
            if (reloadMenuItem != null) {
                reloadIcon.startAnimation(reloadAnimation);
                reloadMenuItem.setActionView(reloadIcon);
            }
        } else {
            if ((reloadMenuItem != null) && (reloadMenuItem.getActionView() != null)) {
                reloadMenuItem.getActionView().clearAnimation();
                reloadMenuItem.setActionView(null);
            }
        }
    }
}
