/*
 * Configuration screen for a small app widget. It first marks the result as cancelled, fills the
 * facility spinner from MyApp.plantStore, wires the save button, and reads the widget id from the
 * launching intent. It closes when there are no facilities or no valid widget id. Saving is
 * handled by WidgetKleinSaveClickListener.
 */
package de.obsania.sunwatcher.activity;

import android.appwidget.AppWidgetManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import de.obsania.sunwatcher.MyApp;
import de.obsania.sunwatcher.R;
import de.obsania.sunwatcher.model.NamedItem;

import java.util.List;

/**
 * The configuration screen for the small AppWidget.
 */
public class WidgetKleinConfigActivity extends ResourceInitActivity {

    /**
     * This stays INVALID_APPWIDGET_ID unless the intent supplies an id.
     */
    int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    List<NamedItem> facilities;
    Spinner facilitySpinner;
    Spinner valueSpinner;
    Button saveButton;
    View.OnClickListener saveClickListener = new WidgetKleinSaveClickListener(this);

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        // Hintergrund-Ergebnis setzen, und damit das Fenster abbrechbar machen.
        setResult(RESULT_CANCELED);
        setContentView(R.layout.widget_klein_config);

        facilities = MyApp.plantStore.getPlantList();
        valueSpinner = (Spinner) findViewById(R.id.select_value_to_show);
        facilitySpinner = (Spinner) findViewById(R.id.select_facility);
        facilitySpinner.setOnItemSelectedListener(new KleinFacilitySelectedListener(this));

        if (facilities.isEmpty()) {
            Toast.makeText(MyApp.appContext, R.string.warning_no_facility, Toast.LENGTH_LONG).show();
            // finish() only schedules closing, so the rest of onCreate still runs, here with an
            // empty adapter.
            finish();
        }

        // The spinner shows each NamedItem through its toString, as ArrayAdapter does by default.
        ArrayAdapter<NamedItem> adapter = new ArrayAdapter<NamedItem>(this, android.R.layout.simple_spinner_item,
                facilities);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        facilitySpinner.setAdapter(adapter);

        saveButton = (Button) findViewById(R.id.save_button);
        saveButton.setOnClickListener(saveClickListener);

        // Die AppWidget ID aus dem Intent herausholen.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // A missing extra yields INVALID_APPWIDGET_ID, which the check below treats the same
            // as no extras at all.
            appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        } 

        // Aufhören, falls Intent keine gültige AppWidgetID enthält.
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
        }
    }

}
