/*
 * On any button click it dismisses the dialog and then runs the action if one was given; the
 * button index in which is ignored.
 */
package de.obsania.sunwatcher.util;

import android.content.DialogInterface;

final class DismissAndRunSecondListener
        implements android.content.DialogInterface.OnClickListener
{
    final Runnable action;

    DismissAndRunSecondListener(Runnable pAction) {
        action = pAction;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (action != null) action.run();
    }
}
