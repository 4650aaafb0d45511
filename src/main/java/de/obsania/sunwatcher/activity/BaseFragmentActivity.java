package de.obsania.sunwatcher.activity;

import android.os.Bundle;

import com.actionbarsherlock.app.SherlockFragmentActivity;

import de.obsania.sunwatcher.MyApp;

/**
 * Base class for activities based on ActionBarSherlock.
 * Applies the configured locale when the activity is created.
 */
public abstract class BaseFragmentActivity extends SherlockFragmentActivity {
	
	/**
	 * @see android.app.Activity#onCreate(Bundle)
	 */
	@Override
	protected void onCreate(Bundle pSavedInstanceState) {
		super.onCreate(pSavedInstanceState);
		// Runs after super.onCreate. Subclasses that call super first get the configured locale
		// before loading resources.
		MyApp.settings.applyLocale(getBaseContext());
	}
}
