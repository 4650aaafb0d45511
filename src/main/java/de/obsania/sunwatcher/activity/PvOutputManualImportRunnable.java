/*
 * Starts a manual CSV import for a PVOutput facility once the user confirms, recording the start
 * time and logging the command first.
 */
package de.obsania.sunwatcher.activity;

import de.obsania.sunwatcher.tasks.CsvImportTask;
import de.obsania.sunwatcher.util.LogUtil;

class PvOutputManualImportRunnable implements Runnable
{
    PvOutputManualImportRunnable(FacilityEditPVOutput owner, String path)
	{
	    this.owner = owner;
	    this.path = path;

	}
	
    @Override
    public void run()
    {
    	owner.taskStartTime = System.currentTimeMillis();
    	LogUtil.logCommand(owner.facilityId, "ManualImportCmd");
    	// The file path is fixed at construction, and facilityId is read from the owner when run()
    	// executes.
    	owner.taskManager.execute(new CsvImportTask(owner, new Void[] {null}, false, owner.facilityId, path));
    }
    
    final FacilityEditPVOutput owner;
    final String path;
}
