package de.obsania.sunwatcher.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Forwards only message 201 to subclasses, as a boolean. Other ids, including a missing BC_MSG_KEY
 * (read as 0), are ignored.
 */
@SuppressWarnings("WeakerAccess")
public abstract class ServiceBroadcastReceiver extends BroadcastReceiver {
    //==========================================================
    public ServiceBroadcastReceiver() {
        // do nothing
    }

    //==========================================================
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }

        int lMessageId = intent.getIntExtra("BC_MSG_KEY", 0);
        if (lMessageId == 201) {
            // A missing value extra is delivered as false.
            boolean lValue = intent.getBooleanExtra("BC_MSG_VALUE", false);
            onValueReceived(lValue);
        }
    }

    //==========================================================
    public abstract void onValueReceived(boolean lValue);
}
