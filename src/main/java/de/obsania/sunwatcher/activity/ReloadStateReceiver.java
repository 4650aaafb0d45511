/*
 * Passes each received running flag to setLoading to start or stop the reload icon, and redraws
 * the chart whenever the value is false.
 */
package de.obsania.sunwatcher.activity;

import de.obsania.sunwatcher.service.ServiceBroadcastReceiver;

class ReloadStateReceiver extends ServiceBroadcastReceiver {
    final ChartActivity activity;

    ReloadStateReceiver(ChartActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onValueReceived(boolean value) {
        activity.setLoading(value);
        if (!value) {
            activity.updateChart();
        }
    }
}
