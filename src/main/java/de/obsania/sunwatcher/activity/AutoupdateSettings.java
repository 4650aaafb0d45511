/*
 * Preference screen for the automatic update schedule. It loads four preferences (start hour, end
 * hour, start minute and interval) from an XML resource and turns them into a readable list of the
 * resulting update times. updateSummary builds that list and shows it on the start-minute entry,
 * while the hour and interval entries show their chosen list labels. A shared-preference listener
 * is active only between onResume and onPause. When one of the four keys changes, it normalizes
 * the start minute, rebuilds the summaries and asks MyApp.settings to reschedule.
 */
package de.obsania.sunwatcher.activity;

import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;

import de.obsania.sunwatcher.MyApp;
import de.obsania.sunwatcher.R;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class AutoupdateSettings extends BasePreferenceActivity
implements OnSharedPreferenceChangeListener {
	
    /**
     * Looked up by key and cast in onCreate; every later method uses these four without a null
     * check.
     */
    ListPreference startHourPref;
    ListPreference endHourPref;
    EditTextPreference startMinutePref;
    ListPreference intervalPref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.preferences_autoupdate);

        startHourPref = (ListPreference) findPreference(MyApp.settings.keyAutoupdateHourFrom);
        endHourPref = (ListPreference) findPreference(MyApp.settings.keyAutoupdateHourTo);
        startMinutePref = (EditTextPreference) findPreference(MyApp.settings.keyAutoupdateStartMinute);
        intervalPref = (ListPreference) findPreference(MyApp.settings.keyAutoupdateInterval);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Refresh first so the summaries show values changed while the screen was paused, when no
        // listener was registered.
        updateSummary();
        // Watch for Preference changes while active.
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Stop listening to preference changes
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    private void updateSummary() {
    	// List entries show their human-readable label rather than the stored value.
    	startHourPref.setSummary(startHourPref.getEntry());
        endHourPref.setSummary(endHourPref.getEntry());
        intervalPref.setSummary(intervalPref.getEntry());

        int intervalMinutes = 60;
        int startHour = 0;
        int endHour = 0;
        int startMinute = 0;

        // The earlier hour becomes the start; if a value cannot be parsed the interval stays 60 minutes
        try {
        	// Parsing stops at the first failure: values parsed before it are kept and later ones
        	// stay at their defaults. The hour swap runs only when all four parse.
        	startMinute = Integer.parseInt(startMinutePref.getText());
        	startHour = Integer.parseInt(startHourPref.getValue());
        	endHour = Integer.parseInt(endHourPref.getValue());
        	intervalMinutes = Integer.parseInt(intervalPref.getValue());
        	if (startHour > endHour) {
        		int tmp = startHour;
        		startHour = endHour;
        		endHour = tmp;
        	}
        } catch (Exception ignore) {
        }

        StringBuffer buffer = new StringBuffer();

        DateFormat formatter = android.text.format.DateFormat.getTimeFormat(this);
        // Starts from the current time; only hour and minute are overwritten, and only the
        // formatted time of day is used.
        GregorianCalendar calendar = new GregorianCalendar();
        int hour = startHour;
        int minute = startMinute;
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        Date firstDate = calendar.getTime();
        buffer.append(formatter.format(firstDate));

        // Adds at most one further time after the first, and leaves it out when its hour of day is
        // past the end hour.
        for (int i = 0; i < 1; i++) {
        	calendar.add(Calendar.MINUTE, intervalMinutes);
        	hour = calendar.get(Calendar.HOUR_OF_DAY);
        	if (hour > endHour)
        		break;
        	buffer.append(", ");
            Date date = calendar.getTime();
            buffer.append(formatter.format(date));
        }
        // Look one more interval ahead to decide how to close the list. Example: start 6, end 20,
        // minute 2 and interval 60 give 6:02, then 7:02 from the loop. The lookahead lands on
        // 8:02, and 8 is below 20, so ", ..., " and 20:02 are appended.
        calendar.add(Calendar.MINUTE, intervalMinutes);
        int endHourActual = calendar.get(Calendar.HOUR_OF_DAY);
        int endMinuteActual = calendar.get(Calendar.MINUTE);

        // A lookahead still before the end hour closes the list with an ellipsis and the end hour
        // at the start minute. One that falls in the end hour at or before the start minute is
        // appended directly. Otherwise nothing more is added.
        if (endHourActual < endHour) {
        	buffer.append(", ..., ");
        	calendar.set(Calendar.HOUR_OF_DAY, endHour);
        	calendar.set(Calendar.MINUTE, startMinute);
            Date date = calendar.getTime();
            buffer.append(formatter.format(date));
        } else if (endHourActual == endHour && endMinuteActual <= startMinute) {
        	buffer.append(", ");
        	calendar.set(Calendar.MINUTE, startMinute);
            Date date = calendar.getTime();
            buffer.append(formatter.format(date));
        }

        String summary = buffer.toString();
        startMinutePref.setSummary(summary);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (key != null) {
        	
        	// Validate minutes field
        	
        	if (startMinutePref.getKey().equals(key)) {
        		// Non-numeric text leaves m at -1, which, like any value outside 0..59, is
        		// replaced by 2. Example: "75" becomes "2" and "07" becomes "7".
        		String minutes = startMinutePref.getText();
        		int m = -1;
        		try {
        			m = Integer.parseInt(minutes);
        		} catch (Exception e) {
        		}
        		if (m < 0 || m > 59)
        			m = 2;
        		String minutes2 = Integer.toString(m);
        		// setText stores the value and fires this listener again for the same key. That
        		// second pass finds the text already normalized, so the re-entry stops there.
        		if (!minutes.equals(minutes2))
        			startMinutePref.setText(minutes2);
        	}
        	
        	// Refresh the summaries and reschedule the automatic update

        	if (startHourPref.getKey().equals(key)
        			|| endHourPref.getKey().equals(key)
        			|| startMinutePref.getKey().equals(key)
        			|| intervalPref.getKey().equals(key)) {
                // Every change of one of the four keys rebuilds the summary and triggers a
                // reschedule, so new times take effect at once.
                updateSummary();
                MyApp.settings.scheduleAutoUpdate();
            }
        }
    }

}
