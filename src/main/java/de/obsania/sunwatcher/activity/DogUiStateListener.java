/*
 * Reacts to changes in the service's job-running state for the PowerDog editor. It enables or
 * disables the import, erase and delete buttons, and reloads the facility once jobs stop. Plain
 * messages are ignored.
 */
package de.obsania.sunwatcher.activity;

import de.obsania.sunwatcher.MyApp;
import de.obsania.sunwatcher.service.ServiceMessageReceiver;

public class DogUiStateListener extends ServiceMessageReceiver {

	final FacilityEditPowerDog activity;
	public DogUiStateListener(FacilityEditPowerDog pActivity) {
		activity = pActivity;
	}

	@Override
	public void onMessage(String pMessage) {
		// nothing to do here
	}

	@Override
	public void onRunningChanged(boolean pIsRunningJobs) {
		// Buttons inaktiv setzen, wenn ein Job läuft.
		
		boolean hasData = false;
		if (activity.facilityId != null) {
			// Import is enabled only for a saved facility with at least one inverter; a null id
			// leaves hasData false.
			hasData = MyApp.plantStore.getPlant(activity.facilityId.longValue()).inverterCount > 0;
		}
	
		activity.importDaysButton.setEnabled(!pIsRunningJobs && hasData);
		activity.eraseDataButton.setEnabled(!pIsRunningJobs);
		activity.deleteButton.setEnabled(!pIsRunningJobs);

		// Reloading only after jobs finish lets the screen pick up data that the finished task
		// changed.
		if (!pIsRunningJobs) {
			activity.loadFacility();
		}
	}

}
