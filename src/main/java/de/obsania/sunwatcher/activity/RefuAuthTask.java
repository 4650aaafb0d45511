/*
 * Tests a REFUlog connection in the background. It authenticates, fetches the account's plants
 * and, for each plant with positive generator output, fetches its yearly ideal energy forecast.
 * validateAndRun checks the input, clears stored logger info and calls loadPlants, turning any
 * exception into a PlantState with its error set. Each step adds a pass or fail message, and the
 * task returns early on a failed step or on cancellation. result.plants is filled, and loaded set,
 * only when at least one plant qualified.
 */
package de.obsania.sunwatcher.activity;

import android.content.res.Resources;

import de.obsania.tasks.WaitingTask;
import de.obsania.sunwatcher.MyApp;
import de.obsania.sunwatcher.R;
import de.obsania.sunwatcher.model.Connection;
import de.obsania.sunwatcher.model.PlantState;
import de.obsania.sunwatcher.model.refulog.RefuAuthenticate;
import de.obsania.sunwatcher.model.refulog.RefuPlant;
import de.obsania.sunwatcher.util.DownloadHelper;

import java.util.ArrayList;

final class RefuAuthTask extends WaitingTask {
	
	// unwraps the raw argument array
	@Override
	protected Object doInBackground(Object[] pArgs) {
		return validateAndRun((Connection[]) pArgs);
	}

	public RefuAuthTask(Resources pResources, Connection[] pArgs, boolean pCancelable) {
		super(pResources, pArgs, pCancelable);
	}

	protected PlantState validateAndRun(Connection... pArgs) {
		PlantState result = null;
		// Only the first connection is used; any further arguments are ignored.
		if (pArgs == null || pArgs.length < 1) {
			result = new PlantState();
			result.error = new Exception("pArgs == null || pArgs.length < 1");
		} else {
			Connection lModel = pArgs[0];
			if (lModel == null) {
				result = new PlantState();
				result.error = new Exception("lModel == null");			
			} else {		
				if (MyApp.plantStore.getPlant(lModel.id.longValue()) == null) {
					result = new PlantState();
					result.error = new Exception("lAnlage == null");				
				} else {
					try {			
						MyApp.plantStore.clearLoggerInfo(lModel.id.longValue());	
						result = loadPlants(lModel);
					} catch (Exception lE) {
						result = new PlantState();
						result.error = lE;
					}
				}
			}
		}
		return result;
	}
	
	private PlantState loadPlants(Connection pStatus) throws Exception {
		publishProgress(new String[] { resources.getString(R.string.settings_test_connection, pStatus.name) });
		PlantState result = new PlantState();
		result.status = pStatus;
		result.label = "";
		boolean auth = false;
		RefuAuthenticate ra = DownloadHelper.fetchAuthenticate(pStatus);
		// A missing response, or a blank or whitespace-only username, counts as failed
		// authentication.
		if (ra != null && ra.getUsername() != null && ra.getUsername().trim().length() > 0) {
			auth = true;
		}
		result.addMessage("Authenticate", auth);
		if (auth == false) {
			return result;
		}
		 
		if (isCancelled()) {
			return result;
		}
		RefuPlant[] pi = DownloadHelper.fetchPlants(pStatus);
		boolean anlages = pi != null && pi.length > 0;
		result.addMessage("Plants", anlages);
		if (anlages == false) {
			return result;
		}
		
		if (isCancelled()) {
			return result;
		}
		boolean some = false;
		ArrayList<RefuPlant> pw = new ArrayList<RefuPlant>();
		// Null entries are skipped silently and get no message.
		for (RefuPlant anlage : pi) {
			if (anlage != null) {
				publishProgress(new String[] { anlage.getName() + "..." });
				boolean power = anlage.getGeneratorOutput() != null && anlage.getGeneratorOutput().doubleValue() > 0;
				if (power) {
					some = true;
					pw.add(anlage);
					// The connection's fileName is overwritten with each qualifying plant's id
					// before its forecast fetch, so afterwards it holds the last such id, or an
					// empty string if that id was null.
					pStatus.fileName = anlage.getID() != null ? anlage.getID().toString() : "";
					anlage.setForecast(DownloadHelper.fetchYearIdealEnergy(pStatus));
					anlage.setInverters(null);
				}
				result.addMessage(anlage.getName(), power);
				if (isCancelled()) {
					return result;
				}
			}
		}
		if (isCancelled() || some == false) {
			return result;
		}	
		
		result.loaded = true;	
		// Only plants with positive output are returned, in their fetched order;
		// PlantChoiceListener indexes into this array.
		result.plants =  pw.toArray(new RefuPlant[pw.size()]);
		return result;
	}
}
