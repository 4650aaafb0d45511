/*
 * Opens the monthly distribution screen for the current PowerDog facility, passing its id as the
 * "_id" extra.
 */
package de.obsania.sunwatcher.activity;

import android.content.Intent;
import android.view.View;

/*default*/ class DogMonthlyDistributionClick implements View.OnClickListener {

	final FacilityEditPowerDog dogActivity;
	DogMonthlyDistributionClick(FacilityEditPowerDog parent) {
		dogActivity = parent;
	}
	
	@Override
	public void onClick(View pView) {

	    final Intent detailsIntent = new Intent(dogActivity, MonatlicheVerteilung.class);
		detailsIntent.putExtra("_id", dogActivity.facilityId);
		dogActivity.startActivity(detailsIntent);

	}
	
}
