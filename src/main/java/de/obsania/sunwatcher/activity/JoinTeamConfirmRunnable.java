/*
 * Second step of joining a team: after the user agrees, it stamps the task start time and runs
 * JoinTeamTask on the connection kept in the earlier PlantState result.
 */
package de.obsania.sunwatcher.activity;

import de.obsania.sunwatcher.model.Connection;

class JoinTeamConfirmRunnable implements Runnable
{
    JoinTeamConfirmRunnable(JoinTeamRunnable parent)
    {
        this.parent = parent;

    }

    @Override
    public void run()
    {
        parent.owner.taskStartTime = System.currentTimeMillis();
        parent.owner.taskManager.execute(new JoinTeamTask(parent.owner.getResources(), new Connection[]{parent.result.status}, false));
    }

    final JoinTeamRunnable parent;
}
