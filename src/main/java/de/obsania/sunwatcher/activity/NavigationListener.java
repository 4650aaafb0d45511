/*
 * Redraws the chart through updateChart for each period selection after the first; initialized
 * turns true on that first call and never resets for this listener.
 */
package de.obsania.sunwatcher.activity;

import com.actionbarsherlock.app.ActionBar;

class NavigationListener implements ActionBar.OnNavigationListener {
    final ChartActivity activity;
    boolean initialized = false;

    NavigationListener(ChartActivity activity) {
        this.activity = activity;
        initialized = false;
    }

    @Override
    public boolean onNavigationItemSelected(int index, long itemId) {
        // The first selection comes from the initial setup and is ignored
        if (!initialized) {
            initialized = true;
            return false;
        } else {
            initialized = true;
            activity.updateChart();
            return true;
        }
    }
}
