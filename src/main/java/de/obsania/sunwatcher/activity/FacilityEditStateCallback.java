/*
 * Receives the service's running-state changes for the facility edit screen. It disables the
 * import, erase and delete buttons while the service runs, and reloads the facility once it stops.
 */
package de.obsania.sunwatcher.activity;

import de.obsania.sunwatcher.MyApp;
import de.obsania.sunwatcher.service.ServiceMessageReceiver;

public class FacilityEditStateCallback extends ServiceMessageReceiver {
	final FacilityEditSuntrol activity;

	public FacilityEditStateCallback(FacilityEditSuntrol pActivity) {
		this.activity = pActivity;
	}

	@Override
	public void onMessage(String command) {
	}

	@Override
	public void onRunningChanged(boolean running) {
		boolean hasCollectors = false;
		// Import also needs a facility id with at least one inverter; without an id the button
		// stays disabled.
		if (activity.facilityId != null)
			hasCollectors = MyApp.plantStore.getPlant(
					activity.facilityId.longValue()).inverterCount > 0;

		activity.importDaysButton.setEnabled(!running && hasCollectors);
		activity.eraseDataButton.setEnabled(!running);
		activity.deleteButton.setEnabled(!running);

		if (!running) {
			activity.loadFacility();
		}
	}
}
