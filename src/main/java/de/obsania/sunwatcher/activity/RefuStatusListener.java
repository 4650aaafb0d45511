/*
 * Keeps the REFUlog edit screen's buttons in step with the background service: while the service
 * runs, import, erase and delete are disabled, and when it stops the facility is reloaded.
 */
package de.obsania.sunwatcher.activity;

import de.obsania.sunwatcher.MyApp;
import de.obsania.sunwatcher.service.ServiceMessageReceiver;

public class RefuStatusListener extends ServiceMessageReceiver {

	final FacilityEditRefulog activity;
	
	public RefuStatusListener(FacilityEditRefulog lActivity) {
		super();
		activity = lActivity;
	}

	@Override
	public void onRunningChanged(boolean running) {
		boolean hasData = false;
		if (activity.facilityId != null) {
			// Import needs at least one stored inverter; a facility without an id keeps it
			// disabled.
			hasData = (MyApp.plantStore.getPlant(activity.facilityId.longValue()).inverterCount > 0);
		}
		activity.importDaysButton.setEnabled(!running && hasData);
		activity.eraseDataButton.setEnabled(!running);
		activity.deleteButton.setEnabled(!running);
		if (!running) { 
			activity.loadFacility();	// just after task has finished
		}		
	}

	@Override
	public void onMessage(String message) {
	}
}
