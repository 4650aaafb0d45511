/*
 * Action behind the conversion prompt: it queues a JobScheduleTask on the FacilityEdit task runner
 * with the facility id and the name field's text as it reads when the action runs, not when the
 * prompt opened.
 */
package de.obsania.sunwatcher.activity;

import de.obsania.sunwatcher.tasks.JobScheduleTask;

class ConvertDataRunnable implements Runnable {
    
    final ConvertDataClickListener clickHandler;
    
    ConvertDataRunnable(ConvertDataClickListener clickHandler) {
        super();
        this.clickHandler = clickHandler;
    }
    
    @Override
    public void run() {
        clickHandler.facilityEdit.taskRunner.execute(new JobScheduleTask(clickHandler.facilityEdit, new Void[]{null}, false,
                clickHandler.facilityEdit.facilityId, clickHandler.facilityEdit.nameField.getText().toString()));
    }
}
