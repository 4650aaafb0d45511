package de.obsania.sunwatcher.activity;

import android.view.View;

import de.obsania.sunwatcher.R;
import de.obsania.sunwatcher.util.LogUtil;
import de.obsania.sunwatcher.util.SettingsHelper;

class EraseDataClickListener2 implements View.OnClickListener {
	
	final FacilityEditRefulog activity;
	
	EraseDataClickListener2(FacilityEditRefulog lActivity) {
		super();
		activity = lActivity;
	}
	/**
	 * Asks for confirmation, titled with the facility name. EraseDataRunnable2 is handed to the
	 * dialog as its action, so nothing is erased here.
	 */
	public void onClick(View view) {
		LogUtil.logButtonPress(activity.facilityId, "EraseDataBtn");
		String facName = activity.nameEdit.getText().toString(); 
		String confirm = activity.getString(R.string.label_erase_data) + " ?";		
		activity.dialog = SettingsHelper.showInfoDialog(activity, 
				                                           facName,
				                                           confirm,
				                                           new EraseDataRunnable2(this));
		activity.dialog.show();
	}
}
