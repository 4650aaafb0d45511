/*
 * Edits a plant's HTTP authentication flag, user and password. loadOptions fills the check box and
 * fields from MyApp.plantStore on each resume, and saveOptions writes them back through
 * setHttpAuth on each pause. The plant id comes from the saved state first and the launching
 * intent's "_id" extra second, and it is saved again in onSaveInstanceState. With no id, nothing
 * is loaded or saved.
 */
package de.obsania.sunwatcher.activity;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.EditText;

import com.actionbarsherlock.app.ActionBar;

import de.obsania.sunwatcher.MyApp;
import de.obsania.sunwatcher.R;

public class HttpOptions extends InitializingActivity {

    private Long facilityId;
    private CheckBox authenticationCheckBox;
    private EditText usernameEdit;
    private EditText passwordEdit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.http_options);

        ActionBar bar = getSupportActionBar();
        bar.setDisplayShowHomeEnabled(true);
        bar.setDisplayHomeAsUpEnabled(true);

        usernameEdit = (EditText) findViewById(R.id.http_username);
        passwordEdit = (EditText) findViewById(R.id.http_password);
        authenticationCheckBox = (CheckBox) findViewById(R.id.http_authentication);
        facilityId = savedInstanceState == null || !savedInstanceState.containsKey("_id") ? null : savedInstanceState.getLong("_id");
        if (facilityId == null) {
            Bundle extras = getIntent().getExtras();
            facilityId = extras != null ? extras.getLong("_id") : null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadOptions();
    }

    @Override
    protected void onPause() {
        super.onPause();
        saveOptions();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (facilityId != null)
            outState.putLong("_id", facilityId);
    }

    private void loadOptions() {
        if (facilityId != null) {
            de.obsania.sunwatcher.model.AppSettings settings = MyApp.plantStore.getPlant(facilityId);
            if (settings != null) {
                // The title shows the plant's name, whereas the Suntrol edit screen shows the
                // logger type name.
                setTitle(getString(R.string.title_facility_edit, settings.name));
                authenticationCheckBox.setChecked(settings.isHttpAuth());
                usernameEdit.setText(settings.getHttpUser());
                passwordEdit.setText(settings.getHttpPwd());
            }
        }
    }

    private void saveOptions() {
        if (facilityId != null) {
            boolean httpAuth = authenticationCheckBox.isChecked();
            // The user name and password are stored exactly as typed, untrimmed, and they are
            // saved even when the check box is unchecked.
            String httpUser = usernameEdit.getText().toString();
            String httpPwd = passwordEdit.getText().toString();
            MyApp.plantStore.setHttpAuth(facilityId, httpAuth, httpUser, httpPwd);
        }
    }
}
