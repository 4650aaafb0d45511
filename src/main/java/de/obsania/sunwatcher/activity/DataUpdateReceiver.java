/*
 * Redraws the activity's chart when handleStatus is called with running false; calls with true are
 * ignored.
 */
package de.obsania.sunwatcher.activity;

import de.obsania.sunwatcher.service.StatusBroadcastReceiver;

class DataUpdateReceiver extends StatusBroadcastReceiver {
    final ChartActivity activity;

    DataUpdateReceiver(ChartActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void handleStatus(boolean running) {
        if (!running) {
            activity.updateChart();
        }
    }
}
