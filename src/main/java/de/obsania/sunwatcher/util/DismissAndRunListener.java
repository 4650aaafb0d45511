/*
 * Click listener that closes its dialog first and runs the stored Runnable afterwards, skipping
 * that step when the Runnable is null.
 */
package de.obsania.sunwatcher.util;

import android.content.DialogInterface;

final class DismissAndRunListener
        implements android.content.DialogInterface.OnClickListener
{
    final Runnable action;

    DismissAndRunListener(Runnable pAction) {
        action = pAction;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (action != null) action.run();
    }
}
