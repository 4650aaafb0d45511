/*
 * Handles the PV-Log editor's erase-data button. It logs the press and builds a dialog titled with
 * the facility name that carries a PvLogEraseDataRunnable. It then keeps the dialog on the
 * activity and shows it.
 */
package de.obsania.sunwatcher.activity;

import android.view.View;

import de.obsania.sunwatcher.R;
import de.obsania.sunwatcher.util.LogUtil;
import de.obsania.sunwatcher.util.SettingsHelper;

/*default*/ class PvLogEraseDataClick implements View.OnClickListener {

	final FacilityEditPvLog pvLogActivity;
	PvLogEraseDataClick(FacilityEditPvLog parent) {
		pvLogActivity = parent;
	}
	
	@Override
	public void onClick(View pView) {

			LogUtil.logButtonPress(pvLogActivity.facilityId, "EraseDataBtn");
		
            final String facilityName = pvLogActivity.name.getText().toString();
			// The message is the erase label with " ?" appended, and the facility name is passed
			// separately as the dialog's heading text.
			final String confirmMessage = pvLogActivity.getString(R.string.label_erase_data) + " ?";

			pvLogActivity.dialog = SettingsHelper.showInfoDialog(pvLogActivity, 
					facilityName, 
					confirmMessage, 
					new PvLogEraseDataRunnable(this));
						
			pvLogActivity.dialog.show();
		
	}
	
}
