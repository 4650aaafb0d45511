/*
 * OK handler for a message dialog built from a resource id; it only dismisses the dialog and
 * reports nothing to the host.
 */
package de.obsania.sunwatcher.fragment;

import android.content.DialogInterface;

class MessageIdDismissListener implements DialogInterface.OnClickListener {
	final MessageDialogFragment fragment;
	
	MessageIdDismissListener(MessageDialogFragment fragment) {
		super();
		
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
