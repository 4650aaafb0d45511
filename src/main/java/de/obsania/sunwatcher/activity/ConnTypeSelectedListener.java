/*
 * Routes connection-type spinner selections to the edit activity, which shows the input rows for
 * the chosen position; clearing the selection changes nothing.
 */
package de.obsania.sunwatcher.activity;

import android.view.View;
import android.widget.AdapterView;

class ConnTypeSelectedListener implements AdapterView.OnItemSelectedListener {

	final FacilityEditSma sma;

	ConnTypeSelectedListener(FacilityEditSma sma) {
		this.sma = sma;
	}
	
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		sma.showConnectionRows(position);
	}

	public void onNothingSelected(AdapterView<?> arg0) {
	}

}
