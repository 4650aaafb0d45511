/*
 * OK handler for a message dialog showing literal text; it only dismisses the dialog and reports
 * nothing to the host.
 */
package de.obsania.sunwatcher.fragment;

import android.content.DialogInterface;

class TextMessageDismissListener implements DialogInterface.OnClickListener {
	final MessageDialogFragment fragment;
	
	TextMessageDismissListener(MessageDialogFragment fragment) {
		super();
		
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
