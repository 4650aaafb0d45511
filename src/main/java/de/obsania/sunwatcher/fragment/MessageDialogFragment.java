/*
 * OK-only alert built from a title resource and either a message resource or a literal message
 * string. newInstance stores the two resource ids as arguments. onCreateDialog prefers a
 * "messageStr" argument when present. newInstance does not set it, so a caller must add it to the
 * arguments to show literal text.
 */
package de.obsania.sunwatcher.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

public class MessageDialogFragment extends BaseDialogFragment {
	
    public static MessageDialogFragment newInstance(int titleId, int messageId) {
        Bundle args = new Bundle();
        args.putInt("titleId", titleId);
        args.putInt("messageId", messageId);

        MessageDialogFragment fragment = new MessageDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }
    
	@Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Missing ids default to 0.
        int titleId = getArguments().getInt("titleId", 0);
        int messageId = getArguments().getInt("messageId", 0);
        String messageStr = getArguments().getString("messageStr");

        if (messageStr != null) {
            return new AlertDialog.Builder(getActivity())
                    .setTitle(titleId)
                    .setMessage(messageStr)
                    .setPositiveButton(android.R.string.ok, new TextMessageDismissListener(this))
                    .create();        
        } else {        
            return new AlertDialog.Builder(getActivity())
                    .setTitle(titleId)
                    .setMessage(messageId)
                    .setPositiveButton(android.R.string.ok, new MessageIdDismissListener(this))
                    .create();        
        }
    }
}
