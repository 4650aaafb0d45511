/*
 * First step of joining a team: it keeps the form and a PlantState result, then asks whether to
 * join. JoinTeamConfirmRunnable reads both fields when the answer is yes.
 */
package de.obsania.sunwatcher.activity;

import de.obsania.sunwatcher.R;
import de.obsania.sunwatcher.model.PlantState;
import de.obsania.sunwatcher.util.SettingsHelper;

class JoinTeamRunnable implements Runnable
{
    JoinTeamRunnable(FacilityEditPVOutput owner, PlantState result)
    {
	    this.owner = owner;
	    this.result = result;

	}

    @Override
    public void run()
    {
    	owner.dialog = SettingsHelper.showInfoDialog(owner, R.string.label_fe_join_team, R.string.pvoutput_join_team_question, new JoinTeamConfirmRunnable(this));
        owner.dialog.show();
    }

	final FacilityEditPVOutput owner;
	final PlantState result;

}
