/*
 * Click handler for the negative button of the delete-plant dialog; it does nothing itself, so
 * pressing cancel only closes the dialog through AlertDialog's own button handling.
 */
package de.obsania.sunwatcher.fragment;

import android.content.DialogInterface;

//Listener-Klassen für Dialoge im PlantList-Kontext
class DeleteDialogCancelListener implements DialogInterface.OnClickListener {
    final DeletePlantDialogFragment fragment;

    DeleteDialogCancelListener(DeletePlantDialogFragment plantDialog) {
        this.fragment = plantDialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // keine Aktion
    }
}
