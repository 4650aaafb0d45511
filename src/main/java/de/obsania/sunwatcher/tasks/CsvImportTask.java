/*
 * Imports a CSV file into one facility's stored data in the background while the screen is kept
 * on. importFile looks up the facility, parses the file with RecordListParser through
 * FileProcessor, saves the records with plantStore.saveSamples, then recomputes month totals for
 * each pair returned. It publishes progress steps 0 to 3, matching the step count 3 given to the
 * constructor, and returns "" on success or an error text. onPreExecute adds the keep-screen-on
 * flag and onPostExecute clears it through onImportFinished.
 */
package de.obsania.sunwatcher.tasks;

import android.app.Activity;
import android.util.Pair;
import android.view.WindowManager;

import de.obsania.tasks.CountingTask;
import de.obsania.tasks.TaskProgress;
import de.obsania.sunwatcher.MyApp;
import de.obsania.sunwatcher.model.AppSettings;
import de.obsania.sunwatcher.parser.RecordListParser;
import de.obsania.sunwatcher.util.FileProcessor;

import java.io.File;
import java.util.HashSet;
import java.util.List;

public final class CsvImportTask extends CountingTask {


	private Long facilityId;
	private String filePath;
	private Activity activity;


	@Override
	protected void onPostExecute(Object result) {
		onImportFinished((String) result);
	}


	@Override
	protected Object doInBackground(Object[] params) {
		// The cast needs the array given to the task to be a Void[] at runtime.
		return importFile((Void[])params);
	}


	public CsvImportTask(Activity context, Void[] input, boolean cancelable, Long facilityId, String filePath) {
		super(context.getResources(), input, cancelable, 3);
		this.facilityId = facilityId;
		this.filePath = filePath;
		this.activity = context;
	}


	@Override
	protected void onPreExecute() {
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onPreExecute();
	}


	protected String importFile(Void... empty) {
		TaskProgress progress = new TaskProgress();
		// Stays "" unless the file is unreadable or an exception occurs.
		String message = "";
		AppSettings lAnlage = MyApp.plantStore.getPlant(facilityId);
		// A missing facility ends the import before any progress is published.
		if(lAnlage == null) {
			return "lAnlage == null!!";
		}
		try {
			File file = new File(filePath);
			progress.message = "Read '" + file.getName() + "' ...";
			progress.progress = 0;
			// A single TaskProgress object is reused; each step changes its fields and publishes
			// it again.
			publishProgress(new TaskProgress[]{progress});

			// An unreadable file only sets the message: nothing is parsed and no progress follows
			// step 0.
			if(!file.canRead()) {
				message = "file '" + file.getName() + "' can't be read!";
			}
			else {
				RecordListParser parser = new RecordListParser(lAnlage);
				FileProcessor<?> fileProcessor = new FileProcessor<>(parser);
				List recordList = (List) fileProcessor.readFile(file);
				progress.message = "Save Day values ...";
				progress.progress = 1;
				publishProgress(new TaskProgress[]{progress});

				// Each returned pair is passed as the two arguments of saveMonthTotalsNoReplace. If the
				// result is null or empty, month recalculation is skipped.
				HashSet<Pair<Integer, Integer>> dates = MyApp.plantStore.saveSamples(lAnlage, recordList);
				if(dates != null && !dates.isEmpty()) {
					progress.message = "Recalc Month values ...";
					progress.progress = 2;
					publishProgress(new TaskProgress[]{progress});

					for(Pair<Integer,Integer> nDate : dates) {
						MyApp.plantStore.saveMonthTotalsNoReplace(lAnlage, nDate.first, nDate.second);
					}
				}
				// Step 3 is published whether or not the month step ran.
				progress.progress = 3;
				publishProgress(new TaskProgress[]{progress});
			}
		}
		catch (Exception e) {
			// Any exception from parsing or saving becomes the returned message; when getMessage
			// is null, null is returned.
			message = e.getMessage();
		}
		return message;
	}


	protected void onImportFinished(String result) {
		activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onPostExecute(result);
	}


}
