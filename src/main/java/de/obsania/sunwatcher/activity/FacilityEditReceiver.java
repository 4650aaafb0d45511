/*
 * Reacts to the service's running state by disabling the edit activity's data and delete buttons
 * while it runs.
 */
package de.obsania.sunwatcher.activity;

import de.obsania.sunwatcher.service.ServiceMessageReceiver;

public class FacilityEditReceiver extends ServiceMessageReceiver {

	final FacilityEditSma sma;

	public FacilityEditReceiver(FacilityEditSma sma) {
		super();
		this.sma = sma;
	}
	
	@Override
	public void onRunningChanged(boolean running) {
		sma.convertDataButton.setEnabled(!running);
		sma.importDaysButton.setEnabled(!running);
		sma.eraseDataButton.setEnabled(!running);
		sma.deleteButton.setEnabled(!running);
		// Once the run ends, the facility is reloaded so the form reflects data the run may have
		// changed.
		if (!running) {
			sma.loadFacility();
		}
	}

	@Override
	public void onMessage(String message) {
	}
}
