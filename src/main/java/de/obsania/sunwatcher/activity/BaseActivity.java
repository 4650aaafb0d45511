/*
 * Common base for the app's activities. onCreate applies the locale chosen in MyApp.settings to
 * the base context, and onPause closes whatever dialog a subclass left in the shared dialog field.
 * The action bar's home item is turned into Android Up navigation. Subclasses that show a dialog
 * should store it in dialog so it is closed on pause.
 */
package de.obsania.sunwatcher.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v4.app.TaskStackBuilder;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;

import de.obsania.sunwatcher.MyApp;

/**
 * Basisklasse für alle Activities.
 * Hier wird die gewählte Sprache gesetzt.
 */
public abstract class BaseActivity extends SherlockActivity {
    
    protected Dialog dialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApp.settings.applyLocale(getBaseContext());
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closing here keeps a dialog from outliving the activity's window, and any exception from
        // dismiss is swallowed.
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                // ignore
            }
        }
    }

    
    // Codesnippet für den Android-Up-Mechanismus
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
        case android.R.id.home:
            Intent upIntent = NavUtils.getParentActivityIntent(this);
            // No parent activity is declared, so Up falls back to Back.
            if (upIntent == null) {
                onBackPressed();
            } else if (NavUtils.shouldUpRecreateTask(this, upIntent)) {
                TaskStackBuilder.create(this).addNextIntentWithParentStack(upIntent).startActivities();
            } else {
                NavUtils.navigateUpTo(this, upIntent);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
