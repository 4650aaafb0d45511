/*
 * Background task that checks a facility's connection against the online service and collects the
 * plants it offers. doInBackground passes the Connection array to loadFacility. That method checks
 * the argument and that the facility exists locally, clears its logger info and calls
 * loadPlantData. loadPlantData fetches an access token, then the own and observed plant lists,
 * then each plant's details, and keeps the plants with a positive power. Each step adds a
 * pass/fail message to the returned PlantState; argument problems and exceptions during loading
 * come back as that state's error.
 */
package de.obsania.sunwatcher.activity;

import android.content.res.Resources;

import de.obsania.sunwatcher.MyApp;
import de.obsania.sunwatcher.R;
import de.obsania.sunwatcher.model.Connection;
import de.obsania.sunwatcher.model.PlantState;
import de.obsania.tasks.WaitingTask;


/**
 * Lädt mit einem AsyncTask die Daten zur Anlage.
 */
final class PlantLoadTask extends WaitingTask {

	@Override
	protected Object doInBackground(Object[] params) {
		return loadFacility((Connection[]) params);
	}

	public PlantLoadTask(Resources resources, Connection[] parameter,
			boolean cancelable) {
		super(resources, parameter, cancelable);
	}

	/**
	 * Prüft mit den Informationen zum Verbindungsaufbau, ob die Anlage in der
	 * Datenbank existiert, und holt dann die Daten der Anlage vom Anbieter.
	 */
	protected PlantState loadFacility(Connection... params) {
		PlantState result = null;

		// A null or empty parameter array becomes an error state rather than an exception.
		if (params != null && params.length >= 1) {
			Connection lModel = params[0];
			if (lModel == null) {
				result = new PlantState();
				result.error = new Exception("lModel == null");
			} else {
				// Only the plant's existence is checked; the stored plant is not used further.
				Object lAnlage = MyApp.plantStore
						.getPlant(lModel.id.longValue());
				if (lAnlage == null) {
					result = new PlantState();
					result.error = new Exception("lAnlage == null");
				} else {
					try {
						// Stored logger info is cleared before loading, so it stays cleared even
						// if loading then fails.
						MyApp.plantStore.clearLoggerInfo(lModel.id.longValue());
						result = loadPlantData(lModel);
					} catch (Exception ex) {
						result = new PlantState();
						result.error = ex;
					}
				}

			}
		} else {
			result = new PlantState();
			result.error = new Exception("pArgs == null || pArgs.length < 1");
		}

		return result;
	}

	private PlantState loadPlantData(Connection connection)
			throws Exception {
		{
			PlantState result;
			// The progress text names the connection being tested.
			publishProgress(resources.getString(R.string.settings_test_connection,
					connection.name));
			result = new PlantState();
			result.status = connection;
			result.label = "";
			de.obsania.sunwatcher.model.suntrol.token.AccessTokenCall lAccessToken = de.obsania.sunwatcher.util.DownloadHelper
					.fetchAccessToken(connection);
			boolean lAccessTokenOK = false;
			if (lAccessToken != null && lAccessToken.getAccesstoken() != null
					&& lAccessToken.getAccesstoken().trim().length() > 0) {
				lAccessTokenOK = true;
				// The token is kept on the connection object that the following fetch calls
				// receive.
				connection.ftpUrl = lAccessToken.getAccesstoken();
			}

			result.addMessage("AccessToken", lAccessTokenOK);

			// Without a usable token the plant list is never requested, and the result holds only
			// the token message.
			if (lAccessTokenOK && !isCancelled()) {
				java.util.ArrayList<de.obsania.sunwatcher.model.suntrol.plants.PlantOverview> lPlantList = new java.util.ArrayList<de.obsania.sunwatcher.model.suntrol.plants.PlantOverview>();
				boolean lPlantListOK = false;

				de.obsania.sunwatcher.model.suntrol.plants.PlantListCall lPlantListCall = de.obsania.sunwatcher.util.DownloadHelper
						.fetchPlantList(connection);
				if (lPlantListCall != null) {
					// Own plants are listed before observed ones; either list being non-empty
					// marks the step as passed.
					if (lPlantListCall.getOwn() != null
							&& !lPlantListCall.getOwn().isEmpty()) {
						lPlantList.addAll(lPlantListCall.getOwn());
						lPlantListOK = true;
					}
					if (lPlantListCall.getObserved() != null
							&& !lPlantListCall.getObserved().isEmpty()) {
						lPlantList.addAll(lPlantListCall.getObserved());
						lPlantListOK = true;
					}
				}

				result.addMessage("PlantList", lPlantListOK);

				if (lPlantListOK && !isCancelled()) {
					java.util.ArrayList<de.obsania.sunwatcher.model.suntrol.plant.PlantDetailCall> lValidPlants = new java.util.ArrayList<de.obsania.sunwatcher.model.suntrol.plant.PlantDetailCall>();

					boolean lAnyValid = false;
					for (de.obsania.sunwatcher.model.suntrol.plants.PlantOverview pPlantEntry : lPlantList) {
						if (pPlantEntry != null) {
							publishProgress(pPlantEntry.getName() + "...");
							// fileName carries each plant's pid into fetchPlantDetail; a null pid
							// is replaced by an empty string.
							connection.fileName = pPlantEntry.getPid() != null ? pPlantEntry
									.getPid().toString() : "";
							de.obsania.sunwatcher.model.suntrol.plant.PlantDetailCall lPlantDetailCall = de.obsania.sunwatcher.util.DownloadHelper
									.fetchPlantDetail(connection);
							boolean lLeistungOK = false;
							if (lPlantDetailCall != null) {
								// With the -1 default, a power that is unparsable or not given in
								// kWp fails the > 0 check, and that plant is dropped.
								int lLeistung = parsePower(
										lPlantDetailCall.getPower(), -1);
								if (lLeistung > 0) {
									lPlantDetailCall.mLeistung = lLeistung;
									lValidPlants.add(lPlantDetailCall);
									lLeistungOK = true;
								}
							}

							// Every listed plant gets its own message under its name, whether it
							// was kept or not.
							result.addMessage(pPlantEntry.getName(),
									lLeistungOK);
							// Cancellation is checked after each plant and returns the messages so
							// far without setting loaded or detailCalls.
							if (isCancelled()) {
								return result;
							}
						}
					}

					lAnyValid = lValidPlants.size() > 0;
					if (isCancelled()) {
						return result;
					}

					// loaded and detailCalls are set only when at least one plant has a positive
					// power.
					if (lAnyValid) {
						result.loaded = true;
						result.detailCalls = lValidPlants;
					}
				}
			}

			return result;
		}
	}

	/**
	 * Liefert die Leistung in Watt, wenn sie in kWp angegeben ist, sonst den
	 * Vorgabewert.
	 */
	private int parsePower(String liste, int pDefault) {
		int result = pDefault;
		if (liste != null) {
			// Tokens are split on whitespace, so the number and unit must be separate: "5.4kWp" is
			// a single token and returns the default.
			java.util.StringTokenizer lTokens = new java.util.StringTokenizer(liste);
			if(lTokens.hasMoreTokens()){
				String lValueStr = lTokens.nextToken();
				double lValue = 0.0;
				
				try {
					lValue = Double.parseDouble(lValueStr);
				} catch (Exception ex) {
					return pDefault;
				}
				
				if(lTokens.hasMoreTokens()){
					String lEinheit = lTokens.nextToken();
					if(lEinheit != null && lEinheit.equalsIgnoreCase("KWP")){
						// For "5.4 kWp" this gives 5400. A unit other than kWp, as in "5400 W",
						// leaves the default. The cast truncates, so 4.9995 kWp gives 4999.
						result = (int)(lValue * 1000);
					}
				}
			}
		}
		return result;
	}
}
