/*
 * On click, ends the FileDialog with RESULT_OK and returns its Intent carrying currentPath under
 * the extra RESULT_CURRENT_PATH.
 */
package de.obsania.sunwatcher.util;

import android.app.Activity;
import android.view.View;

class FileDialogOkListener implements View.OnClickListener {

    final FileDialog dialog;

    FileDialogOkListener(FileDialog dialog) {
        this.dialog = dialog;
    }

    public void onClick(View v) {
        if (dialog.currentPath != null) {
            dialog.getIntent().putExtra("RESULT_CURRENT_PATH", dialog.currentPath);
        } else {
            // The String cast selects the putExtra(String, String) overload, so a null path is
            // still stored under the key.
            dialog.getIntent().putExtra("RESULT_CURRENT_PATH", (String) null);
        }
        dialog.setResult(Activity.RESULT_OK, dialog.getIntent());
        dialog.finish();
    }
}
