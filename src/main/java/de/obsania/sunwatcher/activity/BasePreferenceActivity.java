/*
 * Base for preference screens. On creation it applies the app's locale setting and turns on the
 * action bar home button as an Up arrow. On pause it dismisses any dialog a subclass or listener
 * stored in the dialog field. The Up button navigates to the declared parent activity, or acts as
 * a back press when no parent is declared.
 */
package de.obsania.sunwatcher.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v4.app.TaskStackBuilder;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.actionbarsherlock.view.MenuItem;

import de.obsania.sunwatcher.MyApp;

public abstract class BasePreferenceActivity extends SherlockPreferenceActivity {

	/**
	 * Set by subclasses and their listeners to the dialog currently shown, so onPause can close
	 * it; null until one is shown.
	 */
	protected Dialog dialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApp.settings.applyLocale(getBaseContext());
		de.obsania.sunwatcher.util.LogUtil.checkOrientation(getResources());

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);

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
		// Any exception from dismiss is swallowed, so a failed dismissal never interrupts pausing.
		if (dialog != null && dialog.isShowing()) {
			try {
				dialog.dismiss();
			} catch (Exception ex) {
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		// Respond to the action bar's Up/Home button
		case android.R.id.home:
			Intent upIntent = NavUtils.getParentActivityIntent(this);
			if (upIntent == null) {
				onBackPressed();
			} else {
				// When the parent is not part of the current task, a fresh back stack is built
				// from the parent chain; otherwise the existing parent is brought back.
				if (NavUtils.shouldUpRecreateTask(this, upIntent)) {
					TaskStackBuilder.create(this)
							.addNextIntentWithParentStack(upIntent)
							.startActivities();
				} else {
					NavUtils.navigateUpTo(this, upIntent);
				}
			}
			break;

		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

}
