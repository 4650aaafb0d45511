/*
 * Tests one plant connection in the background and returns a PlantState that carries the
 * connection, its URL, one message per downloaded file with a success flag, and any error.
 * fetchLoggerData looks up the plant settings, clears the stored logger info and picks one test
 * method by logger type. When a test's deciding downloads succeed, it fills detail, marks the
 * state loaded and saves it through plantStore.updateFromImport. Exceptions thrown inside a test
 * come back as PlantState.error, not as a throw.
 */
package de.obsania.sunwatcher.activity;

import android.content.res.Resources;

import de.obsania.tasks.WaitingTask;
import de.obsania.sunwatcher.MyApp;
import de.obsania.sunwatcher.R;
import de.obsania.sunwatcher.model.AppSettings;
import de.obsania.sunwatcher.model.BaseVars;
import de.obsania.sunwatcher.model.Connection;
import de.obsania.sunwatcher.model.DeviceRecord;
import de.obsania.sunwatcher.model.PlantState;
import de.obsania.sunwatcher.util.DownloadHelper;
import de.obsania.sunwatcher.util.SettingsHelper;

import java.util.Map;
import java.util.StringTokenizer;

final class ConnectionTestTask extends WaitingTask {

	public ConnectionTestTask(Resources pResources, Connection[] pParams, boolean pCancelable) {
		super(pResources, pParams, pCancelable);
	}

	@Override
	protected Object doInBackground(Object... pArgs) {
		return fetchLoggerData((Connection[]) pArgs);
	}
	
	
	/**
	 * Missing arguments, a null first connection, an unknown plant and an unknown logger type each
	 * give a state whose only content is error.
	 */
	protected PlantState fetchLoggerData(Connection ... pArgs) {
		
		PlantState vResult;

		if (pArgs == null || pArgs.length < 1) {
			vResult = new PlantState();
			vResult.error = new Exception("pArgs == null || pArgs.length < 1");
			
		} else {
			
			// Entries after the first are ignored.
			Connection vConn = pArgs[0];

			if (vConn == null) {
				vResult = new PlantState();
				vResult.error = new Exception("lModel == null");
				
			} else {

				
				// get information, how to test Connection ...
				AppSettings vAnlage = MyApp.plantStore.getPlant(vConn.id);
				
				if (vAnlage==null) {
					vResult = new PlantState();
					vResult.error = new Exception("lAnlage == null");
					
				} else {
					
					try {
						// The logger info of this facility is cleared before any test runs.
						MyApp.plantStore.clearLoggerInfo(vConn.id);
						
						
						// The checks run in this order and the first match wins, so a plant for
						// which several of these methods return true is tested by the earliest
						// branch.
						if (vAnlage.isSunwatch()) {
							vResult = testHttpConnection(vConn);
							
						} else if (vAnlage.isSolarlog() || vAnlage.isCommercial()) {
							vResult = testFtpConnection(vConn);
							
						} else if (vAnlage.isSolarview()) {
							vResult = testYieldConnection(vConn);
							
						} else if (vAnlage.isSlCompatible()) {
							vResult = testIntervalConnection(vConn);
							
						} else if (vAnlage.isSolarviewWin()) {
							vResult = testDailyConnection(vConn);
							
						} else {
							vResult = new PlantState();
							vResult.error = new Exception("Unknown LoggerType '"+vAnlage.loggerType+"'");
						}
						
					} catch (Exception eEx) {
						vResult = new PlantState();
						vResult.error = eEx;	
					}
				}
			}
			
		}
		
		return vResult;	
		
	}

	
	/**
	 * Two downloads. The base variables succeed only with at least one inverter and a positive
	 * power, and the current day file succeeds only with a report. The state is loaded and saved
	 * only when both succeed. A cancel after the first download skips the second and nothing is
	 * saved.
	 */
	private PlantState testHttpConnection(Connection pConn) throws Exception {
		boolean success;
		boolean baseSuccess;
		
		this.publishProgress(resources.getString(R.string.settings_test_connection, pConn.name));
		
		final PlantState vResult = new PlantState();
		vResult.status = pConn;
		vResult.label  = pConn.getUrl();			
		
		baseSuccess = false;		
		DeviceRecord record = DownloadHelper.fetchBaseVars(pConn);
		// autoCorrectEntries is called even when record is null.
		SettingsHelper.autoCorrectEntries(record, vResult, pConn);
		// Example: a record with inverterCount 2 and power 0 fails here, so detail stays unset and
		// the base message is flagged as failed.
		if (record != null && record.plantDetail != null && record.plantDetail.inverterCount > 0 && record.plantDetail.power > 0) {
			vResult.detail = record.plantDetail;
			baseSuccess = true;
		}
		if (record != null && record.label != null) {
			vResult.addMessage(record.label, baseSuccess);		
		}
		
		
		if (!isCancelled()) {
			success = false;		
			record = DownloadHelper.fetchCurrentDayFile(pConn);
			if (record != null && record.report != null) {
				success = true;
			}
			if (record != null && record.label != null) {
				vResult.addMessage(record.label, success);		
			}
			
			if (baseSuccess && success) {
				vResult.loaded = true;
				// auch den Status abspeichern
				MyApp.plantStore.updateFromImport(pConn.id, vResult);
			}
			
		}

		return vResult;
				
	}
	


	/**
	 * Uses only the base variables download. Besides the inverter count and power, it needs a
	 * non-blank firmware, firmware date and slType and a positive interval before it takes the
	 * detail and saves.
	 */
	private PlantState testFtpConnection(Connection pConn) throws Exception {
		boolean success;
		
		this.publishProgress(resources.getString(R.string.settings_test_connection, pConn.name));
		
		final PlantState vResult = new PlantState();
		vResult.status = pConn;
		vResult.label  = pConn.getUrl();			
		
		success = false;		
		DeviceRecord record = DownloadHelper.fetchBaseVars(pConn);
		SettingsHelper.autoCorrectEntries(record, vResult, pConn);
		if (record != null && record.plantDetail != null && record.plantDetail.inverterCount > 0 && record.plantDetail.power > 0) {
			// trim() makes a value of only spaces count as missing, so a firmware of " " fails.
			if (record.plantDetail.firmware != null && record.plantDetail.firmware.trim().length() > 0 &&
				record.plantDetail.firmwareDate != null && record.plantDetail.firmwareDate.trim().length() > 0 &&
			    record.plantDetail.slType != null && record.plantDetail.slType.trim().length() > 0 &&
			    record.plantDetail.interval > 0) {
				vResult.detail = record.plantDetail;
				success = true;
			}
		}
		if (record != null && record.label != null) {
			vResult.addMessage(record.label, success);		
		}
		
		
		if (success) {
			vResult.loaded = true;
			// auch den Status abspeichern
			MyApp.plantStore.updateFromImport(pConn.id, vResult);
		}
		
		
		return vResult;
		
	}
	
	/**
	 * Takes the first comma-separated token of wr_pin as an int, so "4600,1" gives 4600. A null
	 * map, a missing key, an empty value or a non-numeric first token such as " 4600" returns
	 * pDefault.
	 */
	private int parseWrPin(Map<String,String> pAttr, int pDefault) {
		int vResult = pDefault;
		if (pAttr != null) {
			String vTmp = pAttr.get("wr_pin");
			if (vTmp != null) {
				StringTokenizer vParts = new StringTokenizer(vTmp, ",");
				if (vParts.hasMoreElements()) { 
					vTmp = vParts.nextToken();
					try {
						vResult = Integer.parseInt(vTmp);
					} catch (Exception eEx) {
						vResult = pDefault;
					}
				}
			}
		}
		return vResult;
	}
	
	/**
	 * The whole WRCount value is parsed with no splitting, so "3,1" is not a number and yields
	 * pDefault.
	 */
	private int parseWrCount(Map<String,String> pAttr, int pDefault) {
		int vResult = pDefault;
		if (pAttr != null) {
			String vTmp = pAttr.get("WRCount");
			if (vTmp != null) {
				try {
					vResult = Integer.parseInt(vTmp);
				} catch (Exception eEx) {
					vResult = pDefault;
				}
			}
		}
		return vResult;
	}
	
	private int parseCentErtrag(Map<String,String> pAttr, int pDefault) {
		int vResult = pDefault;
		if (pAttr != null) {
			String vTmp = pAttr.get("CentErtrag");
			if (vTmp != null) {
				try {
					vResult = Integer.parseInt(vTmp);
				} catch (Exception eEx) {
					vResult = pDefault;
				}
			}
		}
		return vResult;
	}
	
	/**
	 * Needs twelve comma-separated integers. Fewer than twelve, a non-numeric one among the first
	 * twelve, a missing key or a null map all give null. Tokens after the twelfth are ignored.
	 */
	private int[] parseMonthlyExpected(Map<String,String> pAttr) {
		int[] vResult = null;
		if (pAttr != null) {
			String vTmp = pAttr.get("KMT_erwartet");    // von 0 - 11
			if (vTmp != null) {
				vResult = new int[12];
				StringTokenizer vParts = new StringTokenizer(vTmp, ",");
				for (int vInd=0; vInd<12; vInd++) {
					if (vParts.hasMoreElements()) { 
						vTmp = vParts.nextToken();
						try {
							vResult[vInd] = Integer.parseInt(vTmp);
						} catch (Exception eEx) {
							return null;
						}
					} else {
						return null;
					}
				}
			}
		}
		return vResult;
	}
	
	/**
	 * Three downloads: today data for wr_pin and WRCount, settings for CentErtrag, and year data
	 * for the monthly values. Only the first decides success; the other two add flagged messages
	 * and optional fields. Each later download is skipped once the task is cancelled.
	 */
	private PlantState testYieldConnection(Connection pConn) throws Exception {
		
		this.publishProgress(resources.getString(R.string.settings_test_connection, pConn.name));
		
		final PlantState vResult = new PlantState();
		vResult.status = pConn;
		vResult.label  = pConn.getUrl();
		
		int vWRCount    = 0;
		// Starts at -1, so without a wr_pin value the positive-power check fails.
		int vWRPower    = -1;
		int vCentErtrag = 0;
		int vInterval   = 300; 
		int[] vVals    = new int[12];
		boolean vWrStatus =  false;
		boolean vMonthStatus =  false;
		boolean vPlistatus =  false;
		
		DeviceRecord record = DownloadHelper.fetchTodayJs(pConn);
		SettingsHelper.autoCorrectEntries(record, vResult, pConn);
		if (record != null && record.attributes != null) {
			vWRPower  = parseWrPin(record.attributes, vWRPower);
			vWRCount  = parseWrCount(record.attributes, vWRCount);
			if (vWRPower > 0 && vWRCount > 0) {
				vWrStatus = true;
			}
		}
		if (record != null && record.label != null) {
			vResult.addMessage(record.label, vWrStatus);		
		}
		
		if (!isCancelled()) {

			record = DownloadHelper.fetchSolarViewSettings(pConn);
			if (record != null && record.attributes != null) {
				vCentErtrag = parseCentErtrag(record.attributes, vCentErtrag);
				if (vCentErtrag > 0) {
					vPlistatus = true;
				}
			}
			if (record != null && record.label != null) {
				vResult.addMessage(record.label, vPlistatus);		
			}
			
			if (!isCancelled()) {
				
				int vWRMonths = 0;
				record = DownloadHelper.fetchYearJs(pConn);
				if (record != null && record.attributes != null) {
					int[] vTmp = parseMonthlyExpected(record.attributes);
					// A null parse result replaces the zero-filled array, so a failed year parse
					// stores null values in the detail.
					vVals = vTmp;
					if (vTmp != null) {
						vMonthStatus = true;
						for (int vInd=0; vInd<vTmp.length; vInd++) {
							vWRMonths += vTmp[vInd];
						}
					}
				}
				if (record != null && record.label != null) {
					vResult.addMessage(record.label, vMonthStatus);		
				}
				
				// A missing settings or year file still gives a loaded, saved state, with
				// remuneration 0 and sollYear taken from whatever months were summed.
				if (vWrStatus) {
					vResult.loaded = true;
									
					// nur die allerwenigsten Parameter erhalten wir durch den Test
					BaseVars lBase = new BaseVars();
					vResult.detail = lBase;
				
					lBase.inverterCount = vWRCount;
					lBase.power         = vWRPower;
					lBase.remuneration  = vCentErtrag;
					lBase.values        = vVals;
					if (vWRPower > 0) {
						// Integer arithmetic: months summing to 4200 with power 4600 give
						// 4200000/4600 = 913.
						lBase.sollYear = 1000*vWRMonths/vWRPower;
					}
					lBase.interval      = vInterval;
					
					// auch den Status abspeichern
					MyApp.plantStore.updateFromImport(pConn.id, vResult);
				}
				
			}
		}

		return vResult;
		    
	}
	
	/**
	 * Single download of the today file. It succeeds when wr_pin gives a positive power and
	 * WRCount a positive count, and then stores only the inverter count, the power and an interval
	 * of 300.
	 */
	private PlantState testDailyConnection(Connection pConn) throws Exception {
		
		this.publishProgress(resources.getString(R.string.settings_test_connection, pConn.name));
		
		final PlantState vResult = new PlantState();
		vResult.status = pConn;
		vResult.label  = pConn.getUrl();

		int vWRCount  = 0;
		int vWRPower  = -1;
		boolean vWrStatus =  false;

		DeviceRecord record = DownloadHelper.fetchTodayFile(pConn);
		SettingsHelper.autoCorrectEntries(record, vResult, pConn);
		if (record != null && record.attributes != null) {
			vWRPower = parseWrPin(record.attributes, vWRPower);
			vWRCount = parseWrCount(record.attributes, vWRCount);
			if (vWRPower > 0 && vWRCount > 0) {
				vWrStatus = true;
			}
		}
		if (record != null && record.label != null) {
			vResult.addMessage(record.label, vWrStatus);		
		}
		
		if (vWrStatus) {
			vResult.loaded = true;

			// nur die allerwenigsten Parameter erhalten wir durch den Test
			BaseVars lBase = new BaseVars();
			vResult.detail = lBase;
		
			lBase.inverterCount = vWRCount;
			lBase.power         = vWRPower;
			lBase.interval      = 300;
			
			// auch den Status abspeichern
			MyApp.plantStore.updateFromImport(pConn.id, vResult);
		}
		
		return vResult;
		    
	}
	
	/**
	 * The base variables alone decide whether the state is loaded and saved; the months file only
	 * adds a message flagged by whether a profile came back.
	 */
	private PlantState testIntervalConnection(Connection pConn) throws Exception {
		boolean success;
		boolean baseSuccess;

		this.publishProgress(resources.getString(R.string.settings_test_connection, pConn.name));
		
		final PlantState vResult = new PlantState();
		vResult.status = pConn;
		vResult.label  = pConn.getUrl();			
		
		// Three states: null when the base record was unusable, true when it carried an interval,
		// and false when 300 was put in. Only false appends the no-interval note to the message,
		// e.g. an interval of 0 is replaced and noted.
		Boolean hasInterval = null;
		baseSuccess = false;		
		DeviceRecord record = DownloadHelper.fetchBaseVars(pConn);
		SettingsHelper.autoCorrectEntries(record, vResult, pConn);
		if (record != null && record.plantDetail != null && record.plantDetail.inverterCount > 0 && record.plantDetail.power > 0) {
			vResult.detail = record.plantDetail;
			hasInterval = true;
			if (vResult.detail.interval < 1) {
				// no interval delivered, fall back to 5 minutes
				hasInterval = false;
				vResult.detail.interval = 300;
			}
			baseSuccess = true;
		}
		if (record != null && record.label != null) {
			String vInfo = record.label;
			if (hasInterval != null && !hasInterval) {
				vInfo = vInfo + "->no Intervall, use 5min!";
			}
			vResult.addMessage(vInfo, baseSuccess);		
		}
		
		success = false;		
		record = DownloadHelper.fetchMonthsFile(pConn);
		if (record != null && record.profile != null) {
			success = true;
		}
		if (record != null && record.label != null) {
			vResult.addMessage(record.label, success);		
		}
		
		if (baseSuccess) {
			vResult.loaded = true;
			// auch den Status abspeichern
			MyApp.plantStore.updateFromImport(pConn.id, vResult);
		}

		return vResult;
	}	

}
