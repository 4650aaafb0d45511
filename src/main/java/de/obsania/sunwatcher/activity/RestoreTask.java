/*
 * Mirrors BackupTask: after MyApp.closeFacilities runs in the pre-execute hook, each named file in
 * the "sunwatcher" folder on external storage is passed with its target to
 * SettingsHelper.restoreFromBackupFile. The result is "" when all succeed, or the message of the
 * first IOException.
 */
package de.obsania.sunwatcher.activity;

import android.content.res.Resources;
import android.os.Environment;
import android.util.Log;
import android.util.Pair;

import de.obsania.tasks.WaitingTask;
import de.obsania.sunwatcher.MyApp;
import de.obsania.sunwatcher.R;
import de.obsania.sunwatcher.util.SettingsHelper;

import java.io.File;
import java.io.IOException;

final class RestoreTask extends WaitingTask {
	
	
	public RestoreTask(Resources resources, Pair<String,File>[] args, boolean cancelable) {
		super(resources, (Object[])args, cancelable);
	}


	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		MyApp.closeFacilities();
	}


	protected Object doInBackground(Object... params) {
		return restoreFiles((Pair<String, File>[])params);
	}


	/**
	 * Pairs here are (backup file name, target file), the reverse of BackupTask's order.
	 * Processing stops at the first IOException and leaves later targets untouched.
	 */
	protected String restoreFiles(Pair<String, File>... fileDatas) {
		publishProgress(new String[]{resources.getString(R.string.settings_restore_data)});
		File directory = new File(Environment.getExternalStorageDirectory(), "sunwatcher");
		// The folder is created when absent even though restoring only reads from it.
		if (!directory.exists()) directory.mkdirs();
		for(Pair<String, File> fileData : fileDatas) {
			File sourceFile = new File(directory, fileData.first);
			File destFile = fileData.second;
			try {
				SettingsHelper.restoreFromBackupFile(sourceFile, destFile);
			}
			catch(IOException ioe) {
				if(MyApp.debuggable) Log.e("SunWatcher", ioe.getMessage(), ioe);
				return ioe.getMessage();
			}
		}
		return "";
    }


}
