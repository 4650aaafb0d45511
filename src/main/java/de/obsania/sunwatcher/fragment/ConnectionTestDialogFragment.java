/*
 * Dialog titled with an item's title that shows the warning_no_test_connection text with OK and
 * Cancel. newInstance packs the item id and title into the fragment arguments. onCreateDialog
 * reads them back, passes the id to the OK handler and gives Cancel a handler that does nothing.
 */
package de.obsania.sunwatcher.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import de.obsania.sunwatcher.R;

public class ConnectionTestDialogFragment extends BaseDialogFragment {

    public static ConnectionTestDialogFragment newInstance(long id, String title) {
        Bundle args = new Bundle();
        args.putLong("id", id);
        args.putString("title", title);

        ConnectionTestDialogFragment fragment = new ConnectionTestDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }
    
	@Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Relies on the arguments that newInstance sets.
        long id = getArguments().getLong("id");
        String title = getArguments().getString("title");

        return new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setMessage(R.string.warning_no_test_connection)
                .setPositiveButton(android.R.string.ok, new NoTestConnectionClickListener(this, id))
                .setNegativeButton(android.R.string.cancel, new ConnectionTestCancelListener(this))
                .create();        
    }
}
