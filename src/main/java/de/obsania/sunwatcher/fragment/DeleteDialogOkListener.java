package de.obsania.sunwatcher.fragment;

import android.content.DialogInterface;
import android.os.Bundle;

class DeleteDialogOkListener implements DialogInterface.OnClickListener {
    final DeletePlantDialogFragment dialog;
    final long[] ids;

    DeleteDialogOkListener(DeletePlantDialogFragment plantDialog, long[] args) {
        this.dialog = plantDialog;
        this.ids = args;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Bundle args = new Bundle();
        args.putLongArray("ids", this.ids);
        // Sends the same array the dialog was built with, under "ids", with this command name.
        this.dialog.dispatchCommand("ConfirmDeleteDialogFragment_OK", args);
    }
}
