/*
 * Asks for confirmation before erasing the facility's data. The facility name is the dialog title
 * and the erase label plus a question mark is the message. EraseDataRunnable runs only if the user
 * confirms.
 */
package de.obsania.sunwatcher.activity;

import android.view.View;

import de.obsania.sunwatcher.R;
import de.obsania.sunwatcher.util.LogUtil;
import de.obsania.sunwatcher.util.SettingsHelper;

class EraseDataListener implements View.OnClickListener
{
    EraseDataListener(FacilityEditPVOutput pParent)
    {
        owner = pParent;
    }

    @Override
    public void onClick(final View v)
    {
    	LogUtil.logButtonPress(owner.facilityId, "EraseDataBtn");
    	
    	String lTitle = owner.nameText.getText().toString();
        String lMsg = owner.getString(R.string.label_erase_data) + " ?";
        owner.dialog = SettingsHelper.showInfoDialog(owner, lTitle, lMsg, new EraseDataRunnable(this));
        owner.dialog.show();
    }

    final FacilityEditPVOutput owner;
}
