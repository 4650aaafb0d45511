/*
 * Configuration screen for the resize test app widget, which besides a facility takes a bitmap
 * width and height. onCreate works like the small widget's setup: it marks the result cancelled,
 * fills the facility spinner, wires ResizeTestSaveClickListener and closes when there are no
 * facilities or no widget id. onResume then restores the width, height and facility stored for
 * this widget id, so reopening the screen shows the earlier choices.
 */
package de.obsania.sunwatcher.activity;

import android.appwidget.AppWidgetManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import de.obsania.sunwatcher.MyApp;
import de.obsania.sunwatcher.R;
import de.obsania.sunwatcher.model.NamedItem;

import java.util.List;

/**
 * The configuration screen for the resize test AppWidget.
 */
public class WidgetResizeTestConfigActivity extends ResourceInitActivity {

    /**
     * This stays INVALID_APPWIDGET_ID unless the intent supplies one, and onResume reads stored
     * values only for a valid id.
     */
    int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    List<NamedItem> facilities;
    Spinner facilitySpinner;
    Spinner valueSpinner;
    EditText widthField;
    EditText heightField;
    Button saveButton;
    boolean restoreStoredUnit = true;
    View.OnClickListener saveClickListener = new ResizeTestSaveClickListener(this);

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        // Hintergrund-Ergebnis setzen, und damit das Fenster abbrechbar machen.
        setResult(RESULT_CANCELED);
        setContentView(R.layout.widget_resizetest_config);

        facilities = MyApp.plantStore.getPlantList();
        valueSpinner = (Spinner) findViewById(R.id.select_value_to_show);
        widthField = (EditText) findViewById(R.id.value_bitmap_width);
        heightField = (EditText) findViewById(R.id.value_bitmap_height);
        facilitySpinner = (Spinner) findViewById(R.id.select_facility);
        facilitySpinner.setOnItemSelectedListener(new ResizeTestItemSelectedListener(this));

        if (facilities.isEmpty()) {
            Toast.makeText(MyApp.appContext, R.string.warning_no_facility, Toast.LENGTH_LONG).show();
            // finish() does not end onCreate, so setup continues with an empty list.
            finish();
        }

        ArrayAdapter<NamedItem> adapter = new ArrayAdapter<NamedItem>(this, android.R.layout.simple_spinner_item,
                facilities);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        facilitySpinner.setAdapter(adapter);

        saveButton = (Button) findViewById(R.id.save_button);
        saveButton.setOnClickListener(saveClickListener);

        // Die AppWidget ID aus dem Intent herausholen.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        } 

        // Aufhören, falls Intent keine gültige AppWidgetID enthält.
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
            int bmWidth = MyApp.settings.getResizeTestBitmapWidth(appWidgetId);
            // Zero or negative means nothing is stored, and the field keeps its current text.
            if (bmWidth > 0) {
                // Numbers are written as plain decimal text; for example, 320 becomes "320".
                widthField.setText("" + bmWidth);
            }
            int bmHeight = MyApp.settings.getResizeTestBitmapHeight(appWidgetId);
            if (bmHeight > 0) {
                heightField.setText("" + bmHeight);
            }
            // The value from getResizeTestWidgetId is compared with facility keys to find the
            // spinner position.
            long theFacilityId = MyApp.settings.getResizeTestWidgetId(appWidgetId);
            // The first facility whose key matches is selected; with no match, the spinner keeps
            // its selection.
            for (int idx = 0; idx < facilities.size(); idx++) {
                NamedItem theUnit = facilities.get(idx);
                if (theUnit.key == theFacilityId) {
                    facilitySpinner.setSelection(idx);
                    return;
                }
            }

        }
    }

}
