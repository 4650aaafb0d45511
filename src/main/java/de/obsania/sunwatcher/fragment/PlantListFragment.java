/*
 * Lists the stored plants and has two modes. With no action mode, tapping a row opens the chart
 * screen for that plant at the current date. Ticking a checkbox starts an action mode, in which
 * taps toggle selection instead; the mode's title shows the count and its tag is "single" or
 * "multi". The fragment is retained, so its adapter and action mode survive recreation and onStart
 * restores the selection. Otherwise each start reloads the list from the plant store.
 */
package de.obsania.sunwatcher.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ListView;

import com.actionbarsherlock.view.ActionMode;

import de.obsania.sunwatcher.MyApp;
import de.obsania.sunwatcher.activity.PortraitChartActivity;
import de.obsania.sunwatcher.model.NamedItem;

import java.util.Date;
import java.util.List;

public class PlantListFragment extends BaseListFragment {
	PlantListAdapter adapter;
	ActionMode actionMode;
 
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);        
        // Keeps the adapter and actionMode fields across activity recreation, which onStart relies
        // on to restore a selection.
        setRetainInstance(true);
        setHasOptionsMenu(true);
    }
  
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
 
        ListView lv = getListView();
        lv.setOnItemLongClickListener(new PlantLongClickListener(this));
    }
    
    @Override
    public void onStart() {
        super.onStart();
        
        // The first start, and any start without an active selection, builds a fresh adapter from
        // the store and drops any old checks.
        if (adapter == null) {
            List<NamedItem> plantList = MyApp.plantStore.getPlantList();
            adapter = new PlantListAdapter(this, this, plantList);
            setListAdapter(adapter);
        } else if (actionMode != null) {
            // restore the action mode if it was active
            SparseBooleanArray checkedPositions = adapter.getCheckedPositions();
            Object tag = actionMode.getTag();
            CharSequence title = actionMode.getTitle();
        	
            // A new action mode is started on the recreated activity, copying the old tag and
            // title so its menu and count match.
            actionMode = getSherlockActivity().startActionMode(new PlantActionModeCallback(this));
        	actionMode.setTag(tag);
            actionMode.setTitle(title);
            actionMode.invalidate();	
    		
    		// The saved checks go back onto the adapter, and notifyDataSetChanged repaints the
    		// rows.
    		adapter.setCheckedPositions(checkedPositions);
    		adapter.notifyDataSetChanged();

        } else {
            List<NamedItem> plantList = MyApp.plantStore.getPlantList();
            adapter = new PlantListAdapter(this, this, plantList);
            setListAdapter(adapter);
        }
    }
 
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
 
    @Override
    public void onResume() {
        super.onResume();
    }
 
    @Override
    public void onPause() {
        super.onPause();
    }
 
    @Override
    public void onStop() {
        super.onStop();
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
 
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
 
    @Override
    public void onDetach() {
        super.onDetach();
    }
 
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // check that an action mode is not already active
        if (actionMode == null) {
            NamedItem item = adapter.getItem(position);
            // A missing item sends -1 as the plant id.
            long lPlantId = item != null ? item.key : -1;
            
    		Intent i = new Intent(getSherlockActivity(), PortraitChartActivity.class);
    		i.putExtra("KEY_DATE", new Date());
    		i.putExtra("_id", lPlantId);
        	startActivity(i);
        } else {
            updateActionMode(position);
        }
    }
            
    /**
     * Toggles the row at position and keeps the action mode in step with the count. From none
     * checked, ticking one starts the mode tagged "single" with title "1". Ticking a second
     * changes the tag to "multi" and the title to "2". Unticking down to one goes back to
     * "single", and unticking the last finishes the mode.
     */
    void updateActionMode(final int position) {
		// retrieve and update adapter
        PlantListAdapter adapter = (PlantListAdapter) getListAdapter();
        adapter.toggleItem(position);

        // retrieve checked item count
        int checkedItemCount = adapter.getCheckedCount();
        
        boolean bCheckedItems = checkedItemCount > 0;

        if (bCheckedItems && actionMode == null) {
            // there are some selected items, start the actionMode
        	actionMode = getSherlockActivity().startActionMode(new PlantActionModeCallback(this));
        	
            if (checkedItemCount >= 2) {
            	actionMode.setTag("multi");
            	// invalidate lets the action mode callback prepare its menu again for the new tag.
            	actionMode.invalidate();
            } else {
            	actionMode.setTag("single");
            	actionMode.invalidate();
            }
        } else if (!bCheckedItems && actionMode != null) {
            // there no selected items, finish the actionMode
            actionMode.finish();
        } else if (actionMode != null && actionMode.getTag() != null) {
        	String modeTag = actionMode.getTag().toString();
        	
        	if (modeTag.equals("single") && checkedItemCount > 1) {
        		actionMode.setTag("multi");
        		actionMode.invalidate();
        	} else if (modeTag.equals("multi") && checkedItemCount <= 1) {
        		actionMode.setTag("single");
        		actionMode.invalidate();
        	}
        }

        if (actionMode != null) {
            // set actionMode title with checked items count
            actionMode.setTitle(String.valueOf(checkedItemCount));
        }
    }
    
    public void refreshList(boolean reload) {
    	// Any active selection is ended first. reload false only does that, without reloading.
    	if (actionMode != null) {
    		actionMode.finish();
    	}
 
    	// A new adapter also drops all checked rows.
    	if (reload) {
            List<NamedItem> plantList = MyApp.plantStore.getPlantList();
            adapter = new PlantListAdapter(this, this, plantList);
            setListAdapter(adapter);
    	} 
	}
}
