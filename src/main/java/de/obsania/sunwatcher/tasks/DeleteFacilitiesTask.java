/*
 * Deletes facilities by ID in the background while the screen is kept on. deleteFacilities looks
 * up each ID, announces the facility by name, clears the default facility setting when it points
 * at that ID, and deletes it. The count is passed to onDeleteFinished, which clears the
 * keep-screen-on flag before the superclass's post-execute step.
 */
package de.obsania.sunwatcher.tasks;

import android.app.Activity;
import android.view.WindowManager;

import de.obsania.tasks.WaitingTask;
import de.obsania.sunwatcher.MyApp;
import de.obsania.sunwatcher.R;
import de.obsania.sunwatcher.model.AppSettings;

public final class DeleteFacilitiesTask extends WaitingTask {


	private Activity activity;


	@Override
	protected void onPostExecute(Object result) {
		onDeleteFinished((Integer)result);
	}


	@Override
	protected Object doInBackground(Object[] params) {
		return deleteFacilities((Long[])params);
	}


	public DeleteFacilitiesTask(Activity context, Long[] input, boolean cancelable) {
		super(context.getResources(), input, cancelable);
		this.activity = context;
	}


	@Override
	protected void onPreExecute() {
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onPreExecute();
	}


	/**
	 *
	 * @param arrFacIds array with all object IDs which should be deleted
	 * @return number of deleted objects
	 */
	protected Integer deleteFacilities(Long... arrFacIds) {
		// -1 marks a null array; an empty array gives 0.
		int numDeleted = -1;
		if(arrFacIds != null) {
			numDeleted = 0;
			for(Long nFacId : arrFacIds) {
				// lets have look if we have data with the given ID
				AppSettings lFac = MyApp.plantStore.getPlant(nFacId);
				// IDs without a stored facility are skipped and not counted. Example: IDs {3, 7,
				// 9} where only 3 and 9 exist return 2.
				if(lFac != null) {
					publishProgress(new String[]{resources.getString(R.string.settings_delete_facility, lFac.name)});
					// Compared as primitive long values. The default is reset before deletion so
					// the setting does not keep pointing at the removed ID.
					if(MyApp.settings.getDefaultFacilityId() == nFacId.longValue()) {
						MyApp.settings.resetDefaultFacility();
					}
					MyApp.plantStore.deletePlant(nFacId);
					numDeleted++;
				}
			}
		}
		return numDeleted;
	}


	protected void onDeleteFinished(Integer count) {
		activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onPostExecute(count);
	}


}
