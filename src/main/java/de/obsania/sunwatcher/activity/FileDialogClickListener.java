/*
 * Opens FileDialog for choosing a local directory, starting at the path in the local directory
 * field or, if that is blank, at the external storage path. It is started for a result, and the
 * answer comes back to FacilityEdit under request code 100.
 */
package de.obsania.sunwatcher.activity;

import android.content.Intent;
import android.os.Environment;
import android.provider.BaseColumns;
import android.view.View;

import de.obsania.sunwatcher.util.FileDialog;

import java.io.File;

class FileDialogClickListener implements View.OnClickListener {
    
    final FacilityEdit facilityEdit;
    
    FileDialogClickListener(FacilityEdit parentActivity) {
        super();
        facilityEdit = parentActivity;
    }
    
    @Override
    public void onClick(View v) {
        Intent intent = new Intent(facilityEdit, FileDialog.class);
        
        // This fallback is used only if getExternalStorageDirectory returns null.
        String defaultPath = "/sdcard";
        File extDir = Environment.getExternalStorageDirectory();
        if (extDir != null) {
            defaultPath = extDir.getPath();
        }
        String localDirPath = facilityEdit.localDirField.getText().toString();
        if ((localDirPath == null) || (localDirPath.trim().length() <= 0)) {
            localDirPath = defaultPath;
        }

        intent.putExtra("START_PATH", localDirPath);
        // The facility id extra is left out when the facility has no id yet.
        if (facilityEdit.facilityId != null) {
            intent.putExtra(BaseColumns._ID, facilityEdit.facilityId);
        }
        facilityEdit.startActivityForResult(intent, 100);
    }    
}
