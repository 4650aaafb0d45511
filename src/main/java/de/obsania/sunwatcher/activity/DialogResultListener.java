/*
 * Callback that hands a dialog's result bundle back under a request key.
 */
package de.obsania.sunwatcher.activity;

import android.os.Bundle;

public interface DialogResultListener {

	public void deliverResult(String requestKey, Bundle result);
	
}
