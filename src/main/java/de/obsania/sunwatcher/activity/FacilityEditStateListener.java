package de.obsania.sunwatcher.activity;

import de.obsania.sunwatcher.MyApp;
import de.obsania.sunwatcher.model.AppSettings;
import de.obsania.sunwatcher.service.ServiceMessageReceiver;

public class FacilityEditStateListener extends ServiceMessageReceiver {

	final FacilityEdit edit;

	public FacilityEditStateListener(FacilityEdit pEdit) {
		edit = pEdit;
	}

	
	@Override
	public void onRunningChanged(boolean pRunning) {

		// Import-days needs an idle service and at least one inverterCount record. A new facility with
		// a null id keeps the button disabled.
		boolean vHasHistory = false;
		if (edit.facilityId != null) {
			AppSettings vSet = MyApp.plantStore.getPlant(edit.facilityId);
			vHasHistory = vSet.inverterCount > 0;
		}
		

		edit.convertDataButton.setEnabled(!pRunning);
		edit.importDaysButton.setEnabled(!pRunning && vHasHistory);
		edit.eraseDataButton.setEnabled(!pRunning);
		edit.deleteButton.setEnabled(!pRunning);
		
		// When the service stops, the facility is reloaded so the form shows the new state.
		if (!pRunning) {
			edit.loadFacility();
		}	
			
	}

	@Override
	public void onMessage(String pMessage) {
	}

}
