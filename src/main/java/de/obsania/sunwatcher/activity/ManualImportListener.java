/*
 * Opens the file chooser activity so the user can pick a file to import, starting in external
 * storage. The chosen file comes back to the form as an activity result with request code 200.
 */
package de.obsania.sunwatcher.activity;

import android.content.Intent;
import android.os.Environment;
import android.view.View;

import de.obsania.sunwatcher.R;
import de.obsania.sunwatcher.util.FileDialog;
import de.obsania.sunwatcher.util.LogUtil;

class ManualImportListener implements View.OnClickListener
{
    ManualImportListener(FacilityEditPVOutput pParent)
    {
        owner = pParent;
    }

    @Override
    public void onClick(View v)
    {
    	LogUtil.logButtonPress(owner.facilityId, "ManualImportBtn");
    	
        Intent intent = new Intent(owner, FileDialog.class);
        intent.putExtra("START_PATH", Environment.getExternalStorageDirectory().getAbsolutePath());
        intent.putExtra("MODE", 1);
        intent.putExtra("TITLE", owner.getString(R.string.fd_title_file));
        // A facility not yet saved has no id, so the extra is left out rather than set to null.
        if (owner.facilityId != null)
        {
            intent.putExtra("_id", owner.facilityId);
        }
        owner.startActivityForResult(intent, 200);
    }

    final FacilityEditPVOutput owner;
}
