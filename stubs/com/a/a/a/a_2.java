// Stand-in for the drawer toggle for the Sherlock action bar (com.a.a.a.a_2): support-v4's
// ActionBarDrawerToggle plus a()/a(MenuItem) for the app's calls; the Sherlock home item opens or
// closes the drawer; not the real library.
package com.a.a.a;

import android.app.Activity;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;

@SuppressWarnings("deprecation")
public class a_2 extends android.support.v4.app.ActionBarDrawerToggle {

  private final DrawerLayout drawerLayout;

  public a_2(Activity activity, DrawerLayout drawerLayout, int drawerImageRes,
      int openDrawerContentDescRes, int closeDrawerContentDescRes) {
    super(activity, drawerLayout, drawerImageRes, openDrawerContentDescRes,
        closeDrawerContentDescRes);
    this.drawerLayout = drawerLayout;
  }

  /** Brings the drawer icon in line with the drawer's state (syncState). */
  public void a() {
    syncState();
  }

  /**
   * Handles a Sherlock menu item: the home item (android.R.id.home) closes the drawer if it is
   * open and opens it otherwise, and gives true; any other item gives false.
   */
  public boolean a(com.actionbarsherlock.view.MenuItem item) {
    if (item == null || item.getItemId() != android.R.id.home || !isDrawerIndicatorEnabled()) {
      return false;
    }
    if (drawerLayout.isDrawerVisible(GravityCompat.START)) {
      drawerLayout.closeDrawer(GravityCompat.START);
    } else {
      drawerLayout.openDrawer(GravityCompat.START);
    }
    return true;
  }
}
