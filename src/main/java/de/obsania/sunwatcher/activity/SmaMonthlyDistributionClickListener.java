/*
 * Opens the MonatlicheVerteilung screen for the plant being edited, passing the plant id under the
 * "_id" extra.
 */
package de.obsania.sunwatcher.activity;

import android.content.Intent;
import android.view.View;

/**
 * OnClick-Handler fuer die monatliche Verteilung
 */
class SmaMonthlyDistributionClickListener implements View.OnClickListener {

	final FacilityEditSma sma;

	SmaMonthlyDistributionClickListener(FacilityEditSma sma) {
		this.sma = sma;
	}
	
	public void onClick(View v) {
		Intent in = new Intent(sma, MonatlicheVerteilung.class);
		in.putExtra("_id", sma.plantId);
		sma.startActivity(in);
	}

}
