/*
 * Handles a pick from a plant list dialog: the picked plant becomes the state's plant, the state
 * is written to the store for the activity's facility, and the result is then shown.
 */
package de.obsania.sunwatcher.activity;

import android.content.DialogInterface;

import de.obsania.sunwatcher.MyApp;
import de.obsania.sunwatcher.model.PlantState;
import de.obsania.sunwatcher.model.refulog.RefuPlant;

class PlantChoiceListener implements DialogInterface.OnClickListener {
	
	final FacilityEditRefulog activity;
	final PlantState result;


	PlantChoiceListener(FacilityEditRefulog lActivity, PlantState lResult) {
		super();
		activity = lActivity;
		result = lResult;
	}
	
	
	@Override
	public void onClick(DialogInterface pDialog, int pWhich) {
		// pWhich indexes result.plants directly, so the dialog must list the plants in that
		// array's order.
		RefuPlant plant = result.plants[pWhich];
		result.plant = plant;
		MyApp.plantStore.updateFromImport(activity.facilityId.longValue(), result);
		activity.showConnectionResult(result);
	}
}
