/*
 * Base receiver that acts only on running-state broadcasts and passes their boolean value to a
 * subclass through onValueReceived.
 */
package de.obsania.sunwatcher.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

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

        // A missing message id reads as 0; every id other than MSG_RUNNING_CHANGED is ignored.
        int lMessageId = intent.getIntExtra(ServiceMessageReceiver.KEY_MESSAGE, 0);
        if (lMessageId == ServiceMessageReceiver.MSG_RUNNING_CHANGED) {
            // A missing KEY_VALUE is delivered as false.
            boolean lValue = intent.getBooleanExtra(ServiceMessageReceiver.KEY_VALUE, false);
            onValueReceived(lValue);
        }
    }

    //==========================================================
    public abstract void onValueReceived(boolean lValue);
}
