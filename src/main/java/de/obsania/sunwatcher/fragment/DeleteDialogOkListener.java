/*
 * Click handler for the positive button of the delete-plant dialog: it wraps the plant ids it was
 * built with in a Bundle under "ids" and hands them to the owning fragment's dispatchCommand.
 */
package de.obsania.sunwatcher.fragment;

import android.content.DialogInterface;
import android.os.Bundle;

class DeleteDialogOkListener implements DialogInterface.OnClickListener {
    final DeletePlantDialogFragment fragment;
    final long[] ids;

    DeleteDialogOkListener(DeletePlantDialogFragment plantDialog, long[] ids) {
        this.fragment = plantDialog;
        this.ids = ids;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Bundle args = new Bundle();
        args.putLongArray("ids", this.ids);
        this.fragment.dispatchCommand("ConfirmDeleteDialogFragment_OK", args);
    }
}
