/*
 * Dialog base that holds its host activity as a DialogResultListener while attached. Through
 * dispatchCommand it forwards a string command and an optional Bundle to that host. Subclasses and
 * their button listeners report results only through that method.
 */
package de.obsania.sunwatcher.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.actionbarsherlock.app.SherlockDialogFragment;

import de.obsania.sunwatcher.MyApp;
import de.obsania.sunwatcher.activity.DialogResultListener;

public class BaseDialogFragment extends SherlockDialogFragment {
    private DialogResultListener callbacks;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // A host that lacks the interface leaves callbacks null, and the attach still succeeds.
        try {
        	callbacks = (DialogResultListener) activity;
        } catch (final Exception ex) {
        	callbacks = null;
        	
        	if (MyApp.debuggable) Log.e("SunWatcher", "BaseDialogFragment.onAttach: Exception!", ex);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callbacks = null;
    }

    /**
     * With no listener attached, nothing reaches the host. Any exception thrown during delivery is
     * caught and logged only in debug builds.
     */
    public void dispatchCommand(String command, Bundle dialogData) {
    	if(callbacks == null && MyApp.debuggable) {
            Log.e("SunWatcher", "BaseDialogFragment.callbackWithCommand: mBaseCallbacks is null!!!");
    		
        } else {
        	try {
        		callbacks.deliverResult(command, dialogData);
        	} catch (final Exception ex) {
            	if (MyApp.debuggable) Log.e("SunWatcher", "BaseDialogFragment.callbackWithCommand: Exception!", ex);
        	}
        }
    }    
}
