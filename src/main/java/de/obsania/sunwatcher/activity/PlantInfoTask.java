/*
 * Runs in the background to check a connection by fetching its plant info, and imports the plant's
 * basic data into the plant store when the reported peak power is positive. doInBackground casts
 * the raw arguments and calls validateAndRun, which checks the input, clears stored logger info
 * and then calls loadPlantInfo. Failures come back as a PlantState with its error field set rather
 * than as a thrown exception, so callers must check the returned state.
 */
package de.obsania.sunwatcher.activity;

import android.content.res.Resources;

import de.obsania.tasks.WaitingTask;
import de.obsania.sunwatcher.MyApp;
import de.obsania.sunwatcher.R;
import de.obsania.sunwatcher.model.BaseVars;
import de.obsania.sunwatcher.model.Connection;
import de.obsania.sunwatcher.model.PlantState;
import de.obsania.sunwatcher.model.pvlog.plantinfo.Plant;
import de.obsania.sunwatcher.model.pvlog.plantinfo.PlantInfoCall;
import de.obsania.sunwatcher.util.DownloadHelper;

import java.text.SimpleDateFormat;

final class PlantInfoTask extends WaitingTask {
	
	// unwraps the raw argument array
	@Override
	protected Object doInBackground(Object[] pArgs) {
		return validateAndRun((Connection[]) pArgs);
	}

	public PlantInfoTask(Resources pResources, Connection[] pArgs, boolean pCancelable) {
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
						// Logger info is cleared before the fetch, so it stays cleared even when
						// the fetch throws or reports no valid plant.
						MyApp.plantStore.clearLoggerInfo(lModel.id.longValue());	
						result = loadPlantInfo(lModel);
					} catch (Exception lE) {
						result = new PlantState();
						result.error = lE;
					}
				}
			}
		}
		return result;
	}
	
	private PlantState loadPlantInfo(Connection pStatus) throws Exception {
		publishProgress(new String[] { resources.getString(R.string.settings_test_connection, pStatus.name) });		
		PlantState result = new PlantState();
		result.status = pStatus;
		result.label = "";
		
		PlantInfoCall plantInfoCall = DownloadHelper.fetchPlantInfo(pStatus);
		Plant plant = null;
		int power = -1;
		boolean isValidPlantInfo = false;
		if (plantInfoCall != null && plantInfoCall.getResult() != null && plantInfoCall.getResult().getPlant() != null) {
			plant = plantInfoCall.getResult().getPlant();
			if (plant.getWatt_peak() != null) {
				power = plant.getWatt_peak().intValue();
			}
			// A missing watt peak leaves power at -1, and a zero peak gives 0; both count as
			// invalid. A peak of 5000 gives power 5000 and marks the info valid.
			isValidPlantInfo = power > 0;
		}	
		result.addMessage("PlantInfo", isValidPlantInfo);
		if (isValidPlantInfo) {
			result.loaded = true;
			result.detail = new BaseVars();
			// One inverter is always recorded here, whatever the plant reports.
			result.detail.inverterCount = 1;
			result.detail.power = power;
			if (plant != null) {
				if (plant.getName() == null) {
					result.detail.type = "N/A";
				} else {
					result.detail.type = plant.getName();
				}
				if (plant.getFeed_in_tariff() != null) {
					// The feed-in tariff is stored scaled by 100 and truncated, so 0.1234 becomes
					// 12.
					result.detail.remuneration = (int) (plant.getFeed_in_tariff().doubleValue() * 100);
				}
				if (plant.getYield() != null && plant.getYield().getTarget_annual() != null) {
					result.detail.sollYear = plant.getYield().getTarget_annual().intValue();
				}
				String inst_date = plant.getInstallation_date();
				if (inst_date != null) {
	                // The installation date must be in year-month-day form; an unparsable value
	                // leaves the date null instead of failing the whole import.
	                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
	                try {
	                    result.detail.date = df.parse(inst_date);
	                } catch (Exception e) {
	                	result.detail.date = null;
	                }						
				}
			}
			// Only valid plant info reaches the store; otherwise the state just carries the failed
			// PlantInfo message.
			MyApp.plantStore.updateFromImport(pStatus.id.longValue(), result);
		}
		return result;
	}	
}
