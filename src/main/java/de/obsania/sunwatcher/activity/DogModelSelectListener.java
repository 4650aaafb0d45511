/*
 * Applies the entry picked from a list of candidates. It makes that history entry the latest
 * server info of the result, updates the plant store from the import, then asks the activity to
 * show the result.
 */
package de.obsania.sunwatcher.activity;

import android.content.DialogInterface;

import de.obsania.sunwatcher.MyApp;
import de.obsania.sunwatcher.model.PlantState;
import de.obsania.sunwatcher.model.ServerInfo;

/*default*/ class DogModelSelectListener implements DialogInterface.OnClickListener {
		
	final FacilityEditPowerDog dogActivity;
	final PlantState result;
		
	DogModelSelectListener(FacilityEditPowerDog pDogActivity, PlantState pResult) {
		dogActivity = pDogActivity;
		result = pResult;
	}
		
	@Override
	public void onClick(DialogInterface pDialog, int pWhich) {
		// pWhich is used as an index into result.history, so the dialog's items must be listed in
		// the same order as that history.
		final ServerInfo serverInfo = result.history.get(pWhich);
		result.latest = serverInfo;
		// facilityId must be non-null here, because unboxing a null Long throws a
		// NullPointerException.
		MyApp.plantStore.updateFromImport(dogActivity.facilityId.longValue(), result);
		
		dogActivity.showTestResult(result);
	
	}
	
}
