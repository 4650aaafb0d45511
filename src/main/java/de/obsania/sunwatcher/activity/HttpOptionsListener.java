/*
 * Opens the HttpOptions screen for the plant being edited, passing its id as the "_id" extra.
 */
package de.obsania.sunwatcher.activity;

import android.content.Intent;
import android.view.View;

class HttpOptionsListener implements View.OnClickListener {

	final FacilityEditSma sma;

	HttpOptionsListener(FacilityEditSma sma) {
		this.sma = sma;
	}
	
	public void onClick(View v) {
		Intent in = new Intent(sma, HttpOptions.class);
		in.putExtra("_id", sma.plantId);
		sma.startActivity(in);
	}

}
