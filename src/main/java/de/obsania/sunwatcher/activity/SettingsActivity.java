/*
 * Settings screen built from R.xml.preferences. onCreate looks up the fixed preferences by the
 * keys in MyApp.settings and wires intents and listeners to them. Each onResume rebuilds the
 * facility entries and the default-facility entry from MyApp.plantStore, registers for shared
 * preference changes and refreshes the summaries, and onPause unregisters again.
 * onSharedPreferenceChanged handles changes to the default facility, the autoupdate checkbox and
 * the language, the last one by applying the locale and offering a restart.
 */
package de.obsania.sunwatcher.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.provider.BaseColumns;
import android.view.Window;

import de.obsania.sunwatcher.MyApp;
import de.obsania.sunwatcher.R;
import de.obsania.sunwatcher.model.NamedItem;
import de.obsania.sunwatcher.util.SettingsHelper;

import java.util.List;

/**
 * Einstellungen der App.
 */
public class SettingsActivity extends BasePreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

    Preference defaultFacilityPref;
    Preference languagePref;
    CheckBoxPreference autoupdateEnabledPref;
    Preference autoupdatePref;
    Preference createNewPref;
    Preference dataToolsPref;
    Preference aboutPref;
    Preference homepagePref;
    Preference ratePref;
    Preference licensesPref;
    Preference scalePref;
    PreferenceCategory facilitiesCategory;
    PreferenceCategory defaultsCategory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Window features must be requested before any content is added, so this comes before
        // super.onCreate and the preference inflation.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);

        // The results are used without null checks, so each key must exist in R.xml.preferences.
        defaultsCategory = (PreferenceCategory) findPreference(MyApp.settings.keyCategoryCommon);
        facilitiesCategory = (PreferenceCategory) findPreference(MyApp.settings.keyCategoryFacilities);

        languagePref = findPreference(MyApp.settings.keyLanguage);

        createNewPref = findPreference(MyApp.settings.keyCreateNew);
        // autoupdateEnabledPref is the checkbox stored under keyAutoupdate; onSharedPreferenceChanged
        // compares against its key.
        autoupdateEnabledPref = (CheckBoxPreference) findPreference(MyApp.settings.keyAutoupdate);
        autoupdatePref = findPreference(MyApp.settings.keyAutoupdateSettings);
        // A preference that is given an intent opens that screen on click without needing a
        // listener.
        autoupdatePref.setIntent(new Intent(SettingsActivity.this, AutoupdateSettings.class));
        
        dataToolsPref = findPreference(MyApp.settings.keyDatatools);
        dataToolsPref.setIntent(new Intent(SettingsActivity.this, DataToolsActivity.class));

        aboutPref = findPreference(MyApp.settings.keyAbout);
        homepagePref = findPreference(MyApp.settings.keyHomepage);
        homepagePref.setOnPreferenceClickListener(new HomepageClickListener(this));

        ratePref = findPreference(MyApp.settings.keyRate);
        ratePref.setOnPreferenceClickListener(new RateClickListener(this));

        licensesPref = findPreference(MyApp.settings.keyLicenses);
        scalePref= findPreference(MyApp.settings.keyScaleSettings);
        scalePref.setIntent(new Intent(SettingsActivity.this, ScaleSettings.class));

        // The create entry reacts to value changes rather than clicks; refreshFacilities detaches
        // it and adds it again on every resume.
        createNewPref.setOnPreferenceChangeListener(new FacilityCreateChangeListener(this));
        
        aboutPref.setOnPreferenceClickListener(new AboutClickListener(this));
        
        licensesPref.setOnPreferenceClickListener(new OpenSourceClickListener(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing before registering ensures defaultFacilityPref is set when
        // onSharedPreferenceChanged first reads its key.
        refreshFacilities();
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        updateSummaries();
    }

    @Override
    protected void onPause() {
        super.onPause();
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    
    /**
     * Rebuilds the facility entries and the default-facility entry from the store on every resume.
     * With three facilities the entries get orders 0, 1 and 2, and createNewPref is appended with order
     * 3. With none, createNewPref gets order 0 and the default entry becomes a disabled placeholder.
     */
    private void refreshFacilities() {
        // Erst die alten Einträge entfernen
        if (defaultFacilityPref != null) {
            // Without this removal, every resume would add one more default-facility entry.
            defaultsCategory.removePreference(defaultFacilityPref);
        }
        // removeAll also drops createNewPref, which is appended again at the end.
        facilitiesCategory.removeAll();
        int idx = 0;
        List<NamedItem> facs = MyApp.plantStore.getPlantList();
        if (facs.size() > 0) {
            // Eine Preference pro Facility anzeigen.
            String[] facNames = new String[facs.size()];
            String[] facIds = new String[facs.size()];
            for (NamedItem fi : facs) {
                long theId = fi.key;
                String theName = fi.label;
                facNames[idx] = theName;
                // Entry values are strings, so ids are stored as decimal text; for example, id 12
                // becomes "12".
                facIds[idx] = "" + theId;

                Preference preference = new Preference(this);
                preference.setTitle(theName);
                preference.setOrder(idx++);
                // Each facility entry opens FacilityEdit with its id under BaseColumns._ID.
                Intent editIntent = new Intent(this, FacilityEdit.class);
                editIntent.putExtra(BaseColumns._ID, theId);
                preference.setIntent(editIntent);

                facilitiesCategory.addPreference(preference);
            }

            ListPreference defaultPref = new ListPreference(this);
            defaultPref.setPersistent(true);
            defaultPref.setTitle(R.string.label_pref_default_facility);
            defaultPref.setKey(MyApp.settings.keyDefaultFacility);
            // Order 1 places the entry at the same position whether it is the list or the
            // placeholder.
            defaultPref.setOrder(1);
            defaultsCategory.addPreference(defaultPref);
            defaultFacilityPref = defaultPref;
            defaultPref.setEntries(facNames);
            defaultPref.setEntryValues(facIds);
            // A negative stored default means none has been chosen yet, so the first facility
            // becomes the default.
            if ((MyApp.settings.getDefaultFacilityId() < 0) && (facIds.length > 0)) {
                defaultPref.setValue(facIds[0]);
            }
        } else {
            Preference defaultPref = new Preference(this);
            defaultPref.setTitle(R.string.label_pref_default_facility);
            defaultPref.setEnabled(false);
            defaultPref.setSelectable(false);
            defaultPref.setOrder(1);
            defaultsCategory.addPreference(defaultPref);
            defaultFacilityPref = defaultPref;
            idx = 0;
        }
        // idx now equals the facility count, so the create entry comes last.
        createNewPref.setOrder(idx++);
        facilitiesCategory.addPreference(createNewPref);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences arg0, String keyName) {
        // The placeholder has no key, so only the list version can match; a failed cast is
        // ignored.
        if (keyName.equals(defaultFacilityPref.getKey())) {
            try {
                // getEntry yields the label of the selected id, so the summary shows the facility
                // name rather than its id.
                CharSequence entry = ((ListPreference) defaultFacilityPref).getEntry();
                defaultFacilityPref.setSummary(entry);
            } catch (Exception e) {
                // ignore.
            }
        } else if (keyName.equals(autoupdateEnabledPref.getKey())) {
            // Unchecking clears the stored status before rescheduling, and rescheduling runs for
            // both states.
            if (!autoupdateEnabledPref.isChecked()) {
                MyApp.settings.setAutoUpdateStatus(null);
            }
            MyApp.settings.scheduleAutoUpdate();
        } else if (keyName.equals(MyApp.settings.keyLanguage)) {
            try {
                CharSequence entry = ((ListPreference) languagePref).getEntry();
                languagePref.setSummary(entry);
            } catch (Exception e) {
                // ignore.
            }
            // The new locale is applied at once, then a dialog offers a restart with
            // DefaultViewLauncher as its action.
            MyApp.settings.applyLocale(getBaseContext());
            // The dialog is kept in the dialog field, which BasePreferenceActivity dismisses in onPause.
            dialog = SettingsHelper.showInfoDialogWithAction(this, R.string.app_name, R.string.label_restart_required, new DefaultViewLauncher(this));
            dialog.show();
      }
        
    }

    /**
     * Summaries are set from the current values; when defaultFacilityPref is the placeholder, the
     * cast fails and its summary stays unset.
     */
    private void updateSummaries() {
        // The autoupdate entry shows the stored update status rather than a list label.
        autoupdatePref.setSummary(MyApp.settings.getAutoUpdateStatus());
        try {
            CharSequence entry = ((ListPreference) defaultFacilityPref).getEntry();
            defaultFacilityPref.setSummary(entry);
        } catch (Exception e) {
            // ignore.
        }
        try {
            CharSequence entry = ((ListPreference) languagePref).getEntry();
            languagePref.setSummary(entry);
        } catch (Exception e) {
            // ignore.
        }
    }

}
