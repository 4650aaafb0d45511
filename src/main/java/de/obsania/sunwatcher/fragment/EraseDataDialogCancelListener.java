/*
 * Negative-button handler of the erase-data dialog; its click does nothing, so cancel just closes
 * the dialog.
 */
package de.obsania.sunwatcher.fragment;

import android.content.DialogInterface;

class EraseDataDialogCancelListener implements DialogInterface.OnClickListener {
    final EraseDataDialogFragment fragment;

    EraseDataDialogCancelListener(EraseDataDialogFragment eraseDataDialogFragment) {
        this.fragment = eraseDataDialogFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
