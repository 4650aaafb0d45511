/*
 * Dismisses the dialog whose button was clicked and then runs the optional action, so a null
 * action just closes the dialog.
 */
package de.obsania.sunwatcher.util;

import android.content.DialogInterface;

final class DismissAndRunAltListener
        implements android.content.DialogInterface.OnClickListener
{
    final Runnable action;

    DismissAndRunAltListener(Runnable pAction) {
        action = pAction;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (action != null) action.run();
    }
}
