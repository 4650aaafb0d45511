/*
 * Gives subclasses one TaskFragment, found or added under the tag "AsyncTask" in onCreate, and
 * lets them pass it one ManagedTask at a time through startAsyncTask. onCreate must run before
 * startAsyncTask, because the fragment field is only set there.
 */
package de.obsania.sunwatcher.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import de.obsania.tasks.ManagedTask;
import de.obsania.tasks.TaskCompleteListener;
import de.obsania.tasks.TaskFragment;

public abstract class AsyncTaskActivity extends BaseFragmentActivity implements TaskCompleteListener {
	
	// Meine Fragment die mir alle Arbeit macht.
    private TaskFragment asyncTaskFragment;

    
    @Override
    protected void onCreate(Bundle pSavedInstanceState) {
        super.onCreate(pSavedInstanceState);
        FragmentManager fragMgr = getSupportFragmentManager();
        // Versuche mein TaskFragment wieder hervor zu holen.
        asyncTaskFragment = (TaskFragment) fragMgr.findFragmentByTag("AsyncTask");
        
        // Wurde das Fragment schon mal erzeugt?
        if (asyncTaskFragment == null) {
        	asyncTaskFragment = new TaskFragment();
        	// Adding under the same tag lets the lookup above find this instance on a later
        	// onCreate, instead of adding a second fragment.
        	fragMgr.beginTransaction().add(asyncTaskFragment, "AsyncTask").commit();
        }
    }
    
    /**
     * A null task, or a task while the fragment still holds one, ends in IllegalStateException;
     * otherwise the fragment takes the task over.
     */
    public void startAsyncTask(ManagedTask<?,?,?> pAsyncTask) {

    	if (pAsyncTask != null) {

    		if (!asyncTaskFragment.hasTask()) {
    			
    			// delegiere die Arbeit an mein TaskFragment.
    			asyncTaskFragment.setTask(pAsyncTask);
	            
    		} else {
    			throw new IllegalStateException("Another Task is already running! mAsyncTaskFragment.isWorking() == TRUE");
    		}
    	} else {
    		throw new IllegalStateException("pAsyncTask is null!!!");
    	}

    }
    
}
