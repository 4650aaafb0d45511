/*
 * Action that starts a manual CSV import: it records the start time on FacilityEdit, logs the
 * command, and queues a CsvImportTask on the task runner for the facility id and the file path
 * given at construction.
 */
package de.obsania.sunwatcher.activity;

import de.obsania.sunwatcher.tasks.CsvImportTask;
import de.obsania.sunwatcher.util.LogUtil;

class ManualImportRunnable implements Runnable {
    
    final FacilityEdit facilityEdit;
    final String importFile;
    
    ManualImportRunnable(FacilityEdit parentActivity, String importFile) {
        super();
        facilityEdit = parentActivity;
        this.importFile = importFile;
    }
    
    @Override
    public void run() {
        facilityEdit.startTime = System.currentTimeMillis();
        LogUtil.logCommand(facilityEdit.facilityId, "ManualImportCmd");
        facilityEdit.taskRunner.execute(new CsvImportTask(facilityEdit, new Void[]{null}, false, facilityEdit.facilityId, importFile));
    }
}
