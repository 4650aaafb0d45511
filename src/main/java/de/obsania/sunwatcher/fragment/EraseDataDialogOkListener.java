/*
 * Positive-button handler of the erase-data dialog: it puts the ids into a Bundle under "ids" and
 * sends them to the fragment's dispatchCommand with the command name
 * ConfirmEraseDataDialogFragment_OK.
 */
package de.obsania.sunwatcher.fragment;

import android.content.DialogInterface;
import android.os.Bundle;

class EraseDataDialogOkListener implements DialogInterface.OnClickListener {
    final EraseDataDialogFragment fragment;
    final long[] ids;

    EraseDataDialogOkListener(EraseDataDialogFragment eraseDataDialogFragment, long[] ids) {
        this.fragment = eraseDataDialogFragment;
        this.ids = ids;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Bundle args = new Bundle();
        args.putLongArray("ids", this.ids);
        this.fragment.dispatchCommand("ConfirmEraseDataDialogFragment_OK", args);
    }
}
