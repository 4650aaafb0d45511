/*
 * Checks in the background that a plant's account can be reached, in three stages: fetching a key,
 * listing servers for that key, and reading a PacMax value from each server. validateAndRun checks
 * the arguments and the stored plant, clears the plant's logger info, then calls testConnection,
 * and turns any exception into the error of a fresh PlantState. testConnection adds one message
 * per stage it reaches, and it returns early when a stage fails or the task is cancelled. It
 * writes into the passed Connection (fileName, ftpUrl) and into each accepted ServerInfo, and only
 * on full success it sets loaded and puts the accepted servers into result.history.
 */
package de.obsania.sunwatcher.activity;

import android.content.res.Resources;

import de.obsania.tasks.WaitingTask;
import de.obsania.sunwatcher.MyApp;
import de.obsania.sunwatcher.R;
import de.obsania.sunwatcher.model.Connection;
import de.obsania.sunwatcher.model.DeviceRecord;
import de.obsania.sunwatcher.model.PlantState;
import de.obsania.sunwatcher.model.ServerInfo;
import de.obsania.sunwatcher.parser.PacMaxParser;
import de.obsania.sunwatcher.util.DownloadHelper;
import de.obsania.sunwatcher.util.SettingsHelper;

import java.util.ArrayList;
import java.util.Map;
import java.util.StringTokenizer;

final class DogConnectionTestTask extends WaitingTask {

	public DogConnectionTestTask(Resources resources, Connection[] connections, boolean cancelable) {
		super(resources, connections, cancelable);
	}

	// run in background thread

	protected PlantState validateAndRun(Connection... pArgs) {
		
		PlantState result = null;
	
		// Each failed check returns a new PlantState with only error set, so callers tell bad
		// input from a failed test by error being non-null.
		if (pArgs == null || pArgs.length < 1) {
			result = new PlantState();
			result.error = new Exception("pArgs == null || pArgs.length < 1");
		} else {
		
			final Connection lModel = pArgs[0];
		
			if (lModel == null) {
				result = new PlantState();
				result.error = new Exception("lModel == null");
			} else {
	
				// A null id would throw on longValue() here, outside the try block.
				if (MyApp.plantStore.getPlant(lModel.id.longValue()) == null) {
					result = new PlantState();
					result.error = new Exception("lAnlage == null");
				} else {
		
					try {
						
						// The stored logger info is cleared before testing, so it is gone even
						// when the test then fails or throws.
						MyApp.plantStore.clearLoggerInfo(lModel.id.longValue());
						
						result = testConnection(lModel);
						
					} catch (Exception e) {
						result = new PlantState();
						result.error = e;
					}
				}
			}
		}
		
		return result;
	}

	@Override
	protected Object doInBackground(Object[] intervals) {
		// The cast succeeds only if the array handed to the task really is a Connection[] at
		// runtime; otherwise a ClassCastException ends the task.
		return validateAndRun((Connection[])intervals);
	}

	// ---------- Utility methods -----------
	
	private PlantState testConnection(Connection pModel) throws Exception {
	
		publishProgress(resources.getString(R.string.settings_test_connection, pModel.name));
	
		PlantState result = new PlantState();
	
		result.status = pModel;
		result.label = "";
	
		//--- Try to get the API key for this user
		
		String apiKey = null;
		boolean loginSuccess = false;

		// Stage one; whatever fetchApiKey returns is passed to autoCorrectEntries together with
		// result and the model, even when it is null.
		final DeviceRecord lLoginResult = DownloadHelper.fetchApiKey(pModel);
		
		SettingsHelper.autoCorrectEntries(lLoginResult, result, pModel);
		
		// Login counts as successful only if LINE_1 yields a non-empty key between ':' and the
		// last ';'.
		if ((lLoginResult != null) && (lLoginResult.attributes != null)) {
			apiKey = parseLine1(lLoginResult.attributes, null);
			if (apiKey != null) {
				loginSuccess = true;
			}
		}
	
		result.addMessage("authentication", loginSuccess);
		
		if (!loginSuccess) {
			return result;
		}
			
		if (isCancelled()) return result;
		
		//--- Try to get the PowerDogs for this API key
		
		pModel.fileName = apiKey;
		// The key was just stored in pModel.fileName, so the server list is fetched with the key
		// as file name; an empty or null array fails this stage.
		ServerInfo[] powerdogs = DownloadHelper.fetchPowerDogs(pModel);
	
		boolean dogsFound = (powerdogs != null) && (powerdogs.length > 0);
		result.addMessage("powerdogs", dogsFound);
	
		if (!dogsFound) {
			return result;
		}
	
		if (isCancelled()) return result;
		
		//--- Try to get maximum Leistung (PacMax) for this Powerdogs 
		
		final ArrayList<ServerInfo> foundPowerdogs = new ArrayList<ServerInfo>();
		
		for (ServerInfo powerDog : powerdogs) {

		publishProgress(powerDog.serverUser + "...");
			
		// The shared model is pointed at each server in turn, so after the loop ftpUrl still holds
		// the last server's URL.
		pModel.ftpUrl = powerDog.serverUrl;
		DeviceRecord pacRecord = DownloadHelper.fetchIndexPlain(pModel);
	
		SettingsHelper.autoCorrectEntries(pacRecord, result, pModel);
	
		if ((pacRecord != null) && (pacRecord.attributes != null)) {
			// A missing, unparsable or non-positive PacMax drops this server without failing the
			// loop.
			int maxPac = parsePacMax(pacRecord.attributes, -1);
			if (maxPac > 0) {
			
				// Accepted servers carry the key in serverName and the PacMax in serverPort for
				// whoever reads result.history.
				powerDog.serverName = apiKey;
				powerDog.serverPort = maxPac;
	
				foundPowerdogs.add(powerDog);
			}
		}
	
		// Cancelling mid-loop returns before the "pvdays" message is added.
		if (isCancelled()) return result;
		
		}
		
		boolean powerPacFound = foundPowerdogs.size() > 0;
		result.addMessage("pvdays", powerPacFound);
	
		if (!powerPacFound) {
			return result;
		}
	
		// Third and last check done.
	
		if (isCancelled()) {
			return result;
		}
	
		// All three flags are true on every path that gets here, so reaching this point means
		// loaded is set.
		if (loginSuccess && dogsFound && powerPacFound) {
			result.loaded = true;
			result.history = foundPowerdogs;
		}
	
		return result;
	}

	// ---------- Utility methods -----------
		
	private int parsePacMax(Map<String, String> pAttributes, int pDefault) {
		
		// Takes the second ';'-token of the PAC_MAX attribute: "abc;4200" gives 4200, while "abc"
		// or ";4200" gives pDefault, because StringTokenizer skips empty tokens and "4200" becomes
		// the first token.
		int result = pDefault;

		if (pAttributes != null) {
			final String pvMaxData = pAttributes.get(PacMaxParser.PAC_MAX);
			if (pvMaxData != null) {
				final StringTokenizer tokenizer = new StringTokenizer(pvMaxData, ";");
				if (tokenizer.hasMoreElements()) {
					tokenizer.nextToken();
					if (tokenizer.hasMoreElements()) {
						final String pvMaxStr = tokenizer.nextToken();
						try {
							result = Integer.parseInt(pvMaxStr);
						} catch (Exception e) {
							// do nothing here
						}
					}
				}
			}
		}

		return result;
	}
	
	private String parseLine1(Map<String, String> pAttributes, String pDefault) {
		
		String result = pDefault;
	
		if (pAttributes != null) {
			final String lLine = pAttributes.get("LINE_1");
			if (lLine != null) {
				// Returns the text between the first ':' and the last ';': "key:ABC123;" has ':'
				// at 3 and ';' at 10, giving substring(4,10) = "ABC123"; "key:;" fails the length
				// check and gives pDefault.
				final int lInix1 = lLine.indexOf(':');
				final int lInix2 = lLine.lastIndexOf(';');
		
				if (lInix1 > -1 && lInix2 > lInix1 + 1) {
					result = lLine.substring(lInix1 + 1, lInix2);
				}
			}
		}
		return result;
	}

	
}
