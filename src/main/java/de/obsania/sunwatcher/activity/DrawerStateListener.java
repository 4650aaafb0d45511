package de.obsania.sunwatcher.activity;

import android.support.v4.widget.DrawerLayout;
import android.view.View;

/**
 * Keeps drawerOpen, the action bar title and the options menu in step with the drawer, and
 * forwards each event to drawerToggle.
 */
class DrawerStateListener implements DrawerLayout.DrawerListener {

	private final NavigationDrawerActivity activity;

	 DrawerStateListener(
			NavigationDrawerActivity pActivity) {
		this.activity = pActivity;
	}

	@Override
	public void onDrawerOpened(View drawerView) {
		activity.drawerOpen = true;
		activity.drawerToggle.onDrawerOpened(drawerView);
		activity.actionBarHelper.showCurrentTitle();
		// Rebuilds the options menu so it can reflect the new drawerOpen value.
		activity.supportInvalidateOptionsMenu(); 
	}

	@Override
	public void onDrawerClosed(View view) {
		activity.drawerToggle.onDrawerClosed(view);
		activity.actionBarHelper.showDefaultTitle();
		activity.drawerOpen = false;
		activity.supportInvalidateOptionsMenu(); // creates call to
																// onPrepareOptionsMenu()
	}
	
	@Override
	public void onDrawerSlide(View drawerView, float slideOffset) {
		// True while any part of the drawer is visible, including while it is closing. It becomes
		// false once the drawer has settled fully closed.
		activity.drawerOpen = slideOffset > 0;
		activity.drawerToggle.onDrawerSlide(drawerView, slideOffset);
	}
	
	@Override
	public void onDrawerStateChanged(int newState) {
		activity.drawerToggle.onDrawerStateChanged(newState);
	}

}
