/*
 * Opens the monthly distribution screen (MonatlicheVerteilung) for the current facility, passing
 * its id as the "_id" extra.
 */
package de.obsania.sunwatcher.activity;

import android.content.Intent;
import android.view.View;

class RefuMonthlyDistributionClickListener implements View.OnClickListener {

	final FacilityEditRefulog activity;
	
	RefuMonthlyDistributionClickListener(FacilityEditRefulog lActivity) {
		super();
		activity = lActivity;
	}
	
	public void onClick(View view) {
		Intent intent = new Intent(activity, MonatlicheVerteilung.class);
        intent.putExtra("_id", activity.facilityId);
        activity.startActivity(intent);
	}
}
