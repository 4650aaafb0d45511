/*
 * Opens the monthly distribution screen for the form's facility, passing its id as "_id". Unlike
 * the manual import listener, the extra is set even when the id is null.
 */
package de.obsania.sunwatcher.activity;

import android.content.Intent;
import android.view.View;

class MonthlyDistributionListener implements View.OnClickListener
{
	MonthlyDistributionListener(FacilityEditPVOutput owner)
	{
	    this.owner = owner;

	}

    @Override
    public void onClick(View view)
    {
        Intent i = new Intent(owner, MonatlicheVerteilung.class);
        i.putExtra("_id", owner.facilityId);
        owner.startActivity(i);

    }

    final FacilityEditPVOutput owner;

}
