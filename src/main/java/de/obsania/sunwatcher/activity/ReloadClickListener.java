/*
 * A tap on the spinning reload icon asks MyApp.reloadServiceLauncher to cancel the reload service.
 */
package de.obsania.sunwatcher.activity;

import android.view.View;

import de.obsania.sunwatcher.MyApp;

class ReloadClickListener implements View.OnClickListener {
    final ChartActivity activity;

    ReloadClickListener(ChartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        MyApp.reloadServiceLauncher.cancelService();
    }
}
