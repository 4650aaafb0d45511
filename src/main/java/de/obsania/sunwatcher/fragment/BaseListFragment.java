/*
 * List fragment base that holds the host as a DialogResultListener while attached and handles the
 * shared settings menu entry. Selecting that entry opens SettingsActivity, and every other item
 * goes to the superclass.
 */
package de.obsania.sunwatcher.fragment;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.actionbarsherlock.app.SherlockListFragment;
import com.actionbarsherlock.view.MenuItem;

import de.obsania.sunwatcher.MyApp;
import de.obsania.sunwatcher.R;
import de.obsania.sunwatcher.activity.DialogResultListener;
import de.obsania.sunwatcher.activity.SettingsActivity;

public class BaseListFragment extends SherlockListFragment {
    private DialogResultListener callbacks;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Null is kept when the host lacks the interface, so the attach does not fail on it.
        try {
        	callbacks = (DialogResultListener) activity;
        } catch (final Exception ex) {
        	callbacks = null;
        	
        	if (MyApp.debuggable) Log.e("SunWatcher", "BaseListFragment.onAttach: Exception!", ex);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callbacks = null;
    }

	/**
	 * Returns true for the settings item to mark it handled, and otherwise whatever the superclass
	 * reports.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean bRet;
		
		switch (item.getItemId()) {
			case R.id.settings:
				startActivity(new Intent(getSherlockActivity(), SettingsActivity.class));
				bRet = true;
				
				break;
			default:
				bRet = super.onOptionsItemSelected(item);
				
				break;
		}
					
		return bRet;
	}

}
