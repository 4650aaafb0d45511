/*
 * Dialog button listener that always dismisses the dialog first and then runs the optional
 * Runnable given at construction; a null Runnable only dismisses.
 */
package de.obsania.sunwatcher.util;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {

    final Runnable onDialogButton;

    DismissClickListener(final Runnable pOnDialogButton) {
        onDialogButton = pOnDialogButton;
    }

    public void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
        if (onDialogButton != null) {
            onDialogButton.run();
        }
    }
}
