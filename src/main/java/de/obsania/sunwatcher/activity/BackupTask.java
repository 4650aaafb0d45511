/*
 * Copies each given source file into a "sunwatcher" folder on external storage through
 * SettingsHelper.createBackupFile, after MyApp.closeFacilities has run in the pre-execute hook.
 * backupFiles fills the directory field, which getDirectory later reports, and returns an empty
 * string when every copy succeeds or the message of the first IOException.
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

final class BackupTask extends WaitingTask {


	/**
	 * Set only by backupFiles; stays null until it runs.
	 */
	File directory;

	
	public BackupTask(Resources resources, Pair<File,String>[] args, boolean cancelable) {
		super(resources, (Object[])args, cancelable);
	}


	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		MyApp.closeFacilities();
	}


	protected Object doInBackground(Object... params) {
		return backupFiles((Pair<File, String>[])params);
	}


	/**
	 * Each pair is (source file, file name inside the backup folder). The loop stops at the first
	 * IOException, so the files after it are not copied.
	 */
	protected String backupFiles(Pair<File, String>... fileDatas) {
		publishProgress(new String[]{resources.getString(R.string.settings_backup_data)});
		directory = new File(Environment.getExternalStorageDirectory(), "sunwatcher");
		if (!directory.exists()) directory.mkdirs();
		for(Pair<File, String> fileData : fileDatas) {
			File sourceFile = fileData.first;
			File destFile = new File(directory, fileData.second);
			try {
				SettingsHelper.createBackupFile(sourceFile, destFile);
			}
			catch(IOException ioe) {
				if(MyApp.debuggable) Log.e("SunWatcher", ioe.getMessage(), ioe);
				return ioe.getMessage();
			}
		}
		return "";
    }


    public String getDirectory() {
        // Returns the text "null", not a null reference, when backupFiles has not run yet.
        return (directory != null ? directory.getAbsolutePath() : "null");
    }
    
    
}
