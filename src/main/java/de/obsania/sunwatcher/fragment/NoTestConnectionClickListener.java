/*
 * Click handler for a ConnectionTestDialogFragment that sends a single connection id, not an id
 * array, to the fragment's dispatchCommand.
 */
package de.obsania.sunwatcher.fragment;

import android.content.DialogInterface;
import android.os.Bundle;

// Reicht die Bestätigung zusammen mit der ID an das Dialogfragment weiter
class NoTestConnectionClickListener implements DialogInterface.OnClickListener {
    final ConnectionTestDialogFragment fragment;
    final long id;

    NoTestConnectionClickListener(ConnectionTestDialogFragment fragment, long id) {
        this.fragment = fragment;
        this.id = id;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
        Bundle args = new Bundle();
        // Stored with putLong under the key "id", whereas the delete and erase listeners use a
        // long array under "ids".
        args.putLong("id", this.id);
        this.fragment.dispatchCommand("NoTestConnectionDialogFragment_OK", args);
    }
}
