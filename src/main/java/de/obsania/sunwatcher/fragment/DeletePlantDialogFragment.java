/*
 * Confirmation dialog for deleting plants: withIds stores the ids in the fragment arguments, and
 * onCreateDialog reads them back to build the OK listener, which forwards them when the user
 * confirms.
 */
package de.obsania.sunwatcher.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import de.obsania.sunwatcher.R;

public class DeletePlantDialogFragment extends BaseDialogFragment {

    /**
     * Keeping ids in the arguments rather than in a field lets them survive when the system
     * re-creates the fragment.
     */
    public static DeletePlantDialogFragment withIds(long[] ids) {
        DeletePlantDialogFragment dlg = new DeletePlantDialogFragment();
        Bundle args = new Bundle();
        args.putLongArray("ids", ids);
        dlg.setArguments(args);
        return dlg;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        long[] ids = args.getLongArray("ids");
        String title = getString(R.string.common_delete) + "?";
        return new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setPositiveButton(android.R.string.ok, new DeleteDialogOkListener(this, ids))
                .setNegativeButton(R.string.common_cancel, new DeleteDialogCancelListener(this))
                .create();
    }
}
