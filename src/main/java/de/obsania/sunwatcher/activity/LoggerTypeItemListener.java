/*
 * Forwards the row picked in the logger-type dialog to the fragment's dispatchCommand, together
 * with the selection command.
 */
package de.obsania.sunwatcher.activity;

import android.content.DialogInterface;
import android.os.Bundle;

class LoggerTypeItemListener implements DialogInterface.OnClickListener {
	final LoggerTypeDialogFragment fragment;

	LoggerTypeItemListener(LoggerTypeDialogFragment pFragment) {
		this.fragment = pFragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Bundle result = new Bundle();
		// which is the zero-based row index, so 0 means the first type.
		result.putInt("value", which);
		fragment.dispatchCommand("CreateNewPlantDialogFragment_SELECTED", result);
	}
}
