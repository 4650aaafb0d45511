/*
 * Provides static logging entry points grouped by category, plus a helper that resolves a facility
 * id. Each public log method passes a fixed category string to one of two private helpers. Those
 * helpers stop on any null argument or negative id and otherwise load the plant from
 * MyApp.plantStore. restoreFacility looks for the id in saved instance state first and in the
 * launching intent's extras second.
 */
package de.obsania.sunwatcher.util;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;

import de.obsania.sunwatcher.MyApp;
import de.obsania.sunwatcher.model.AppSettings;

/**Helper Class for logging*/
public final class LogUtil {

	public static void restoreFacility(Bundle lSavedInstanceState, Intent lIntent,
			Resources lResources) {

		if ((lResources != null) && (lResources.getConfiguration() != null)) {
			switch (lResources.getConfiguration().orientation) {
			default:
				break;
			}
		}
		
		long lFacilityId = -1;
		AppSettings lFacility = null;
		// Saved state takes precedence; the intent extras are read only while the id is still
		// negative.
		if (lSavedInstanceState != null) {
			lFacilityId = lSavedInstanceState.getLong("_id", -1);
		}
		if (lFacilityId < 0) {
			if (lIntent != null) {
				Bundle lExtras = lIntent.getExtras();
				if (lExtras != null) {
					lFacilityId = lExtras.getLong("_id", -1);
				}
			}
		}
		// -1 stays the id when neither source has "_id", and in that case no plant is looked up.
		if (lFacilityId >= 0) {
			lFacility = MyApp.plantStore.getPlant(lFacilityId);
		}
		if (lFacility != null)
			;
	}

	/**
	 * Reads the current orientation from the given resources.
	 * @param lResources
	 */
	public static void checkOrientation(Resources lResources){
		if ((lResources != null) && (lResources.getConfiguration() != null)) {
			switch (lResources.getConfiguration().orientation) {
			default:
				break;
			}
		}
	}

	/**
	 * Each public wrapper only fixes the category string passed to logEvent.
	 */
	public static void logButtonPress(Long lId, String lSender){
		logEvent("ButtonPress", lId, lSender);
	}
	public static void logCommand(Long lFacilityID, String Command){
			logEvent("Command",lFacilityID,Command);
	}
	public static void logServiceProcessor(Long lFacilityID, String Command){
			logEvent("ServiceProcessor",lFacilityID,Command);
	}
	public static void logWidget(Long lFacilityID, String Command){
			logEvent("Widget",lFacilityID,Command);
	}


	/**
	 * Checks run in order, so a null sender, a null category, a null id, a negative id or an
	 * unknown plant each return before anything else happens.
	 */
	private static void logEvent(String sCategory, Long lFacilityID, String Sender)	{
		if (Sender == null)
			return;
		if (sCategory==null)
			return;
		if (lFacilityID == null)
			return;
		if (lFacilityID < 0)
			return;

		AppSettings lFacility = MyApp.plantStore.getPlant(lFacilityID);
		if (lFacility == null)
			return;

		String lFacTypDes =  Integer.toString(lFacility.loggerType);
	}


	public static void logEmpty(String lFacTypDes, String lEvent, Long lAction) {

	}

	public static void logCommandValue(Long lFacilityID, long lValue, String sCommand){
		logEventValue("Command",lFacilityID, lValue, sCommand);

	}

	public static void logServiceValue(Long lFacilityID, long lValue, String sCommand){
		logEventValue("ServiceProcessor",lFacilityID, lValue, sCommand);

	}

	/**
	 * Applies the same early returns as logEvent; the numeric value is not part of any check.
	 */
	private static void logEventValue(String sCategory, Long lFacilityID, long lValue, String sCommand){
		if (sCommand == null)
			return;
		if (sCategory==null)
			return;
		if (lFacilityID == null)
			return;
		if (lFacilityID < 0)
			return;

		AppSettings lFacility = MyApp.plantStore.getPlant(lFacilityID);
		if (lFacility == null)
			return;

		String lFacTypDes =  Integer.toString(lFacility.loggerType);
	}

}
