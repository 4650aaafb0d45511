/*
 * Opens the monthly distribution screen for the current PV-Log facility, passing its id as the
 * "_id" extra.
 */
package de.obsania.sunwatcher.activity;

import android.content.Intent;
import android.view.View;

/*default*/ class PvLogMonthlyDistributionClick implements View.OnClickListener {

	final FacilityEditPvLog pvLogActivity;
	PvLogMonthlyDistributionClick(FacilityEditPvLog parent) {
		pvLogActivity = parent;
	}
	
	@Override
	public void onClick(View pView) {

	    final Intent detailsIntent = new Intent(pvLogActivity, MonatlicheVerteilung.class);
		detailsIntent.putExtra("_id", pvLogActivity.facilityId);
		pvLogActivity.startActivity(detailsIntent);

	}
	
}
