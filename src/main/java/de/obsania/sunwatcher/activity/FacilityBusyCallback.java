package de.obsania.sunwatcher.activity;

import de.obsania.sunwatcher.MyApp;
import de.obsania.sunwatcher.service.ServiceMessageReceiver;

public class FacilityBusyCallback extends ServiceMessageReceiver
{
	public FacilityBusyCallback(FacilityEditPVOutput owner)
    {
		super();
		this.owner = owner;
    }

	@Override
	public void onMessage(String message)
	{
	}

	/**
	 * Buttons that change data stay disabled while a task runs. Import days also needs a facility
	 * id and a count above zero. The form reloads only after the work ends.
	 */
	@Override
    public void onRunningChanged(boolean pIsRunning)
    {
		boolean lEnabled = false;
    	if (owner.facilityId != null)
    	{
			lEnabled = MyApp.plantStore.getPlant(owner.facilityId).inverterCount > 0;
    	}
    	owner.importDaysButton.setEnabled(!pIsRunning && lEnabled);
		owner.eraseDataButton.setEnabled(!pIsRunning);
		owner.deleteButton.setEnabled(!pIsRunning);
    	
    	if (!pIsRunning)
    	{
    		owner.loadFacility();
    	}
    }
    
    final FacilityEditPVOutput owner;

}
