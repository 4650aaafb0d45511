/*
 * Click handler that opens the monthly distribution screen for the facility being edited.
 */
package de.obsania.sunwatcher.activity;

import android.content.Intent;
import android.view.View;

class MonthlyDistributionOpener implements View.OnClickListener {

	private final FacilityEditSuntrol activity;

	MonthlyDistributionOpener(FacilityEditSuntrol pActivity) {
		this.activity = pActivity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, MonatlicheVerteilung.class);
		// facilityId is a Long object and goes into the intent as is, so "_id" holds null when no
		// facility is set.
		intent.putExtra("_id", activity.facilityId);
		activity.startActivity(intent);
	}
};
