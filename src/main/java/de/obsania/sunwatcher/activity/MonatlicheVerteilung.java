/*
 * Edits a plant's twelve monthly values and shows their rounded total in a heading. On resume, the
 * fields are filled from the stored monthValues before the shared text watcher is attached. On
 * pause, the watcher is removed before saving, so filling the fields never triggers it.
 * updateTitle recomputes the total from the current field text and is called after loading and by
 * MonthTextWatcher, which is built with this activity.
 */
package de.obsania.sunwatcher.activity;

import android.os.Bundle;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;

import de.obsania.sunwatcher.MyApp;
import de.obsania.sunwatcher.R;

public class MonatlicheVerteilung extends InitializingActivity {

    private Long facilityId;
    private TextView titleView;
    /**
     * Index 0 holds January and index 11 holds December, matching the order of the stored
     * monthValues.
     */
    private EditText[] monthEdits = new EditText[12];
    /**
     * A single watcher instance is shared by all twelve fields, so the add and remove loops in
     * onResume and onPause must stay paired.
     */
    private TextWatcher textWatcher = new MonthTextWatcher(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.monatliche_verteilung);

        ActionBar bar = getSupportActionBar();
        bar.setDisplayShowHomeEnabled(true);
        bar.setDisplayHomeAsUpEnabled(true);

        titleView = (TextView) findViewById(R.id.titel);
        monthEdits[0] = (EditText) findViewById(R.id.januar);
        monthEdits[1] = (EditText) findViewById(R.id.februar);
        monthEdits[2] = (EditText) findViewById(R.id.maerz);
        monthEdits[3] = (EditText) findViewById(R.id.april);
        monthEdits[4] = (EditText) findViewById(R.id.mai);
        monthEdits[5] = (EditText) findViewById(R.id.juni);
        monthEdits[6] = (EditText) findViewById(R.id.juli);
        monthEdits[7] = (EditText) findViewById(R.id.august);
        monthEdits[8] = (EditText) findViewById(R.id.september);
        monthEdits[9] = (EditText) findViewById(R.id.oktober);
        monthEdits[10] = (EditText) findViewById(R.id.november);
        monthEdits[11] = (EditText) findViewById(R.id.dezember);
        // The saved id takes precedence over the intent extra; containsKey is checked because
        // getLong returns 0 for a missing key.
        facilityId = savedInstanceState == null || !savedInstanceState.containsKey("_id") ? null : savedInstanceState.getLong("_id");
        if (facilityId == null) {
            Bundle extras = getIntent().getExtras();
            facilityId = extras != null ? extras.getLong("_id") : null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadMonths();
        for (int i = 0; i < 12; i++) {
            monthEdits[i].addTextChangedListener(textWatcher);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        for (int i = 0; i < 12; i++) {
            monthEdits[i].removeTextChangedListener(textWatcher);
        }
        saveMonths();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (facilityId != null)
            outState.putLong("_id", facilityId);
    }

    private void loadMonths() {
        if (facilityId != null) {
            de.obsania.sunwatcher.model.AppSettings settings = MyApp.plantStore.getPlant(facilityId);
            if (settings != null) {
                setTitle(getString(R.string.title_facility_edit, settings.name));
                for (int i = 0; i < 12; i++) {
                    // Expects the stored array to have at least twelve entries.
                    monthEdits[i].setText(settings.monthValues[i] + "");
                }
                // The heading is refreshed here by hand, because the watcher is attached only
                // after loading.
                updateTitle();
            }
        }
    }

    /**
     * Accepts a comma or a dot as the decimal mark, so " 8,5 " becomes 8.5. A blank or unparseable
     * field is saved as 0, so every month always gets a value.
     */
    private void saveMonths() {
        double[] monthValues = new double[12];
        for (int i = 0; i < 12; i++) {
            double value = 0;
            try {
                String text = monthEdits[i].getText().toString().trim().replace(',', '.');
                value = Double.parseDouble(text);
            } catch (Exception ex) {
            }
            monthValues[i] = value;
        }
        // The values are collected even without an id, but they are stored only when an id exists.
        if (facilityId != null) {
            MyApp.plantStore.updateMonthlyValues(facilityId, monthValues);
        }
    }

    /**
     * Fields that cannot be parsed are skipped, which gives the same sum as counting them as 0.
     * The total is rounded to two decimals; for example, 10.5 and 20.25 appear as "(30.75)".
     */
    final void updateTitle() {
        double sum = 0;
        for (int i = 0; i < 12; i++) {
            try {
                String text = monthEdits[i].getText().toString().trim().replace(',', '.');
                double value = Double.parseDouble(text);
                sum = sum + value;
            } catch (Exception ex) {
            }
        }
        sum = Math.round(sum * 100) / (double) 100;
        String baseTitle = getString(R.string.label_month_dist);
        titleView.setText(baseTitle + " (" + sum + ")");
    }
}
