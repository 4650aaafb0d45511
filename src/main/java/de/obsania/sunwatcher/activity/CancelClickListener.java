/*
 * Cancel button handler for the logger-type dialog; it does nothing, so the button only closes the
 * dialog.
 */
package de.obsania.sunwatcher.activity;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
	final LoggerTypeDialogFragment fragment;

	CancelClickListener(LoggerTypeDialogFragment pFragment) {
		this.fragment = pFragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Nothing to do.
	}
}
