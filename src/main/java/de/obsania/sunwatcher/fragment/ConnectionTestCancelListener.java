/*
 * Cancel handler for the connection test dialog; it takes no action, and the dialog closes on the
 * button press itself.
 */
package de.obsania.sunwatcher.fragment;

import android.content.DialogInterface;

class ConnectionTestCancelListener implements DialogInterface.OnClickListener {
	final ConnectionTestDialogFragment fragment;
	
	ConnectionTestCancelListener(ConnectionTestDialogFragment fragment) {
		super();
		
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {}

}
