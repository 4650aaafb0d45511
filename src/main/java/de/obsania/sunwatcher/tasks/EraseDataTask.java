/*
 * Clears the stored data of the given facilities in the background while the screen is kept on. It
 * publishes one progress message up front and passes the count to onEraseFinished, which clears
 * the keep-screen-on flag before the superclass's post-execute step.
 */
package de.obsania.sunwatcher.tasks;

import android.app.Activity;
import android.view.WindowManager;

import de.obsania.tasks.WaitingTask;
import de.obsania.sunwatcher.MyApp;
import de.obsania.sunwatcher.R;

public final class EraseDataTask extends WaitingTask {


	private Activity activity;


	@Override
	protected void onPostExecute(Object result) {
		onEraseFinished((Integer)result);
	}


	@Override
	protected Object doInBackground(Object[] params) {
		return eraseData((Long[])params);
	}


	public EraseDataTask(Activity context, Long[] input, boolean cancelable) {
		super(context.getResources(), input, cancelable);
		this.activity = context;
	}


	@Override
	protected void onPreExecute() {
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onPreExecute();
	}


	/**
	 * Erase the data of the given objects.
	 * @param arrFacIds array with all object IDs which should be erased
	 * @return number of erased objects
	 */
	protected Integer eraseData(Long... arrFacIds) {
		// -1 signals a null array. Otherwise the result equals the array length, because every ID
		// is counted without checking that it exists. Example: {4, 4, 5} returns 3.
		int numErased = -1;
		if(arrFacIds != null) {
			publishProgress(new String[]{resources.getString(R.string.label_erase_data) + " ..."});
			numErased = 0;
			for(Long nFacId : arrFacIds) {
				MyApp.plantStore.clearPlantData(nFacId);
				numErased++;
			}
		}
		return numErased;
	}


	protected void onEraseFinished(Integer count) {
		activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onPostExecute(count);
	}


}
