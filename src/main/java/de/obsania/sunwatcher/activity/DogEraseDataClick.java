/*
 * Handles the PowerDog editor's erase-data button. It logs the press and builds a dialog titled
 * with the facility name that carries a DogEraseDataRunnable. It then keeps the dialog on the
 * activity and shows it.
 */
package de.obsania.sunwatcher.activity;

import android.view.View;

import de.obsania.sunwatcher.R;
import de.obsania.sunwatcher.util.LogUtil;
import de.obsania.sunwatcher.util.SettingsHelper;

/*default*/ class DogEraseDataClick implements View.OnClickListener {

	final FacilityEditPowerDog dogActivity;
	DogEraseDataClick(FacilityEditPowerDog parent) {
		dogActivity = parent;
	}
	
	@Override
	public void onClick(View pView) {

			LogUtil.logButtonPress(dogActivity.facilityId, "EraseDataBtn");
		
            final String facilityName = dogActivity.name.getText().toString();
			// Unlike the delete dialog, the name is passed as its own argument, and the message is
			// the erase label with " ?" appended.
			final String confirmMessage = dogActivity.getString(R.string.label_erase_data) + " ?";

			dogActivity.dialog = SettingsHelper.showInfoDialog(dogActivity, 
					facilityName, 
					confirmMessage, 
					new DogEraseDataRunnable(this));
						
			dogActivity.dialog.show();
		
	}
	
}
