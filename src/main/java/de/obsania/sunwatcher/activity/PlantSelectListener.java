/*
 * Applies the plant the user picked from the loaded plant details. It stores the pick as the
 * state's detailCall, updates the edited facility from that state and shows the result.
 */
package de.obsania.sunwatcher.activity;

import android.content.DialogInterface;

import de.obsania.sunwatcher.MyApp;
import de.obsania.sunwatcher.model.PlantState;

class PlantSelectListener implements DialogInterface.OnClickListener {
	final FacilityEditSuntrol activity;
	private final PlantState state;

	PlantSelectListener(FacilityEditSuntrol pActivity, PlantState pState) {
		this.activity = pActivity;
		this.state = pState;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// which indexes detailCalls, so the dialog's rows must be in the same order as that list.
		state.detailCall = state.detailCalls.get(which);
		MyApp.plantStore.updateFromImport(activity.facilityId.longValue(), state);
		activity.showTestResult(state);
	}
}
