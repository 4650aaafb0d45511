/*
 * Confirmation dialog for erasing the stored data of plants, built like the delete dialog: the ids
 * travel through the fragment arguments into an OK listener that forwards them on confirmation.
 */
package de.obsania.sunwatcher.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import de.obsania.sunwatcher.R;

public class EraseDataDialogFragment extends BaseDialogFragment {

    public static EraseDataDialogFragment withIds(long[] ids) {
        EraseDataDialogFragment dlg = new EraseDataDialogFragment();
        Bundle args = new Bundle();
        args.putLongArray("ids", ids);
        dlg.setArguments(args);
        return dlg;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        long[] ids = args.getLongArray("ids");
        // The title is the erase-data label followed by a question mark, and the OK button uses
        // the platform's standard label.
        String title = getString(R.string.label_erase_data) + "?";
        return new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setPositiveButton(android.R.string.ok, new EraseDataDialogOkListener(this, ids))
                .setNegativeButton(R.string.common_cancel, new EraseDataDialogCancelListener(this))
                .create();
    }
}
