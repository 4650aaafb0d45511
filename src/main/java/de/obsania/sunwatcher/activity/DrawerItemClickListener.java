/*
 * Reacts to a tap in the navigation drawer. It reads the tapped item from the activity's drawer
 * adapter, closes the drawer, and then does nothing more if the item is already selected, opens
 * the plant list for the overview entry, or shows the chosen facility.
 */
package de.obsania.sunwatcher.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import de.obsania.sunwatcher.navdrawer.NavDrawerItem;

import java.util.Date;

class DrawerItemClickListener implements AdapterView.OnItemClickListener {
	private final NavigationDrawerActivity activity;

	 DrawerItemClickListener(
			NavigationDrawerActivity pActivity) {
		this.activity = pActivity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id)
	{
		NavDrawerItem lEntry = (NavDrawerItem) activity.drawerAdapter
				.getItem(position);
		// Tapping the entry that is already selected only closes the drawer.
		if(lEntry.getId() == activity.getSelectedFacilityId()) {
			activity.drawerLayout.closeDrawer(activity.drawerList);	
		}
		else if(lEntry.getId() == -10) {
			activity.drawerLayout.closeDrawer(activity.drawerList);
			
			Intent lIntent = new Intent(activity, PlantListActivity.class);
			lIntent.putExtra("KEY_DATE", new Date());
			activity.startActivity(lIntent);
			
		}
		else {
			activity.drawerLayout.closeDrawer(activity.drawerList);
			
			long lFacilityId = lEntry.getId();
			// A negative selected id means this screen shows no facility yet, so a chart screen is
			// started for it. Otherwise the new id is passed under "id" to the activity's
			// deliverResult.
			if(activity.getSelectedFacilityId() < 0) {
				// Es wird eine Facility ausgewählt, also gehen wir auf eine Liste mit Chart-Ansichten. 
				Intent lIntent = new Intent(activity, PortraitChartActivity.class);
				lIntent.putExtra("KEY_DATE", new Date());
				lIntent.putExtra("_id", lFacilityId);
				activity.startActivity(lIntent);
			}
			else {
				// Es wird eine andere als die aktuelle Facility ausgewählt. 
				Bundle parameters = new Bundle();
				parameters.putLong("id", lFacilityId);
				activity.deliverResult("ChartActivity_CHANGE_FACILITY", parameters);
			}
		}
	}
}
