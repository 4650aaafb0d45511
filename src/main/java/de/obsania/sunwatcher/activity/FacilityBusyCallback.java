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
	 * Buttons stay disabled while a task runs. Report-problem also needs a facility id and a count
	 * above zero. deleteIfEmpty runs only after the work ends.
	 */
	@Override
    public void onRunningChanged(boolean pIsRunning)
    {
		boolean lEnabled = false;
    	if (owner.facilityId != null)
    	{
			lEnabled = MyApp.plantStore.getFacility(owner.facilityId).count > 0;
    	}
    	owner.reportProblemButton.setEnabled(!pIsRunning && lEnabled);
		owner.deleteButton.setEnabled(!pIsRunning);
        owner.monthlyDistributionButton.setEnabled(!pIsRunning);
    	
    	if (!pIsRunning)
    	{
    		owner.deleteIfEmpty();
    	}
    }
    
    final FacilityEditPVOutput owner;

}
