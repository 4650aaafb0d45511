/*
 * Fragment base that holds its host activity as a DialogResultListener between onAttach and
 * onDetach. A host without that interface is accepted: the field stays null and the error is
 * logged in debug builds.
 */
package de.obsania.sunwatcher.fragment;

import android.app.Activity;
import android.util.Log;

import com.actionbarsherlock.app.SherlockFragment;

import de.obsania.sunwatcher.MyApp;
import de.obsania.sunwatcher.activity.DialogResultListener;

public class BaseFragment extends SherlockFragment {
    private DialogResultListener callbacks;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
        	callbacks = (DialogResultListener) activity;
        } catch (final Exception ex) {
        	callbacks = null;
        	
        	if (MyApp.debuggable) Log.e("SunWatcher", "BaseFragment.onAttach: Exception!", ex);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callbacks = null;
    }

}
