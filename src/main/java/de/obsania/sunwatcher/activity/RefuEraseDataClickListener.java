package de.obsania.sunwatcher.activity;

import android.view.View;

import de.obsania.sunwatcher.R;
import de.obsania.sunwatcher.util.LogUtil;
import de.obsania.sunwatcher.util.SettingsHelper;

class RefuEraseDataClickListener implements View.OnClickListener {
	
	final FacilityEditRefulog activity;
	
	RefuEraseDataClickListener(FacilityEditRefulog lActivity) {
		super();
		activity = lActivity;
	}
	/**
	 * Asks for confirmation, titled with the facility name. RefuEraseDataRunnable is handed to the
	 * dialog as its action, so nothing is erased here.
	 */
	public void onClick(View view) {
		LogUtil.logButtonPress(activity.facilityId, "EraseDataBtn");
		String facName = activity.nameEdit.getText().toString(); 
		String confirm = activity.getString(R.string.label_erase_data) + " ?";		
		activity.dialog = SettingsHelper.showInfoDialog(activity, 
				                                           facName,
				                                           confirm,
				                                           new RefuEraseDataRunnable(this));
		activity.dialog.show();
	}
}
