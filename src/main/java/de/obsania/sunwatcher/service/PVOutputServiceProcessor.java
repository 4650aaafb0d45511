/*
 * Downloads day profiles and month production for one plant from PVOutput, driven by extras in the
 * incoming Intent. The day and month paths read the plant id and date fields and stop with a debug
 * log on any missing or negative value. They then loop over the plant's inverters, collect the
 * returned series into one list and sleep the plant's configured delay after each fetch. The list
 * becomes an array, or null when empty, and goes to plantStore for saving. A year download does
 * nothing.
 */
package de.obsania.sunwatcher.service;

import android.content.Intent;
import android.util.Log;

import de.obsania.sunwatcher.MyApp;
import de.obsania.sunwatcher.model.AppSettings;
import de.obsania.sunwatcher.model.Series;
import de.obsania.sunwatcher.model.InverterEntry;
import de.obsania.sunwatcher.model.ValueSeries;
import de.obsania.sunwatcher.util.DownloadHelper;

import java.util.ArrayList;

/**
 * Fetches PVOutput data with one request per inverter entry, pausing after each request.
 */
public class PVOutputServiceProcessor extends ServiceProcessor {

	public PVOutputServiceProcessor() {
		super();
	}

	@Override
	protected void doDownloadDay(Intent intent) {
		long facilityId = intent.getLongExtra("KEY_FACILITY_ID", -1);
		// A missing extra yields -1, so both an absent id and a negative id end here.
		if (facilityId < 0) {
			if (MyApp.debuggable) Log.e("SunWatcher", "PVOutputServiceProcessor.doDownloadDay: invalid lFacilityId '" + facilityId + "'");
			return;
		}

		// Facility laden
		AppSettings lFacility = MyApp.plantStore.getPlant(facilityId);
		if (lFacility == null) {
			if (MyApp.debuggable) Log.e("SunWatcher", "PVOutputServiceProcessor.doDownloadDay: lFacility == null!!");
			return;
		}
		else if (! lFacility.isPvoutputIntraday()) {
			if (MyApp.debuggable) Log.d("SunWatcher", "PVOutputServiceProcessor.doDownloadDay: Intraday Flag is false - NO download");
			return;
		}

		int year = intent.getIntExtra("KEY_YEAR", -1);
		int javaMonth = intent.getIntExtra("KEY_JAVA_MONTH", -1);
		int day = intent.getIntExtra("KEY_DAY", -1);


		// Zur Vorsicht Parameter pruefen..
		if (year < 0 || javaMonth < 0 || day < 0) {
			if (MyApp.debuggable) Log.e("SunWatcher", "PVOutputServiceProcessor.doDownloadDay: invalid date! lYear=" + year + ", lJavaMonth=" + javaMonth + ", lDay=" + day);
			return;
		}


		ArrayList<Series> dayList = new ArrayList<Series>();

		for (InverterEntry key : MyApp.plantStore.getInverters(facilityId)) {
			// Entries without a code are skipped entirely, with no fetch and no delay.
			if (key != null && key.code != null) {
				Series[] iw = DownloadHelper.fetchStatusDay(lFacility, key, year, javaMonth, day);
				// A null result adds one null placeholder, while null elements inside a result are
				// dropped; for example, a first inverter returning two series and a second
				// returning null yields [s1, s2, null].
				if (iw != null)
					for (Series s : iw) {
						if (s != null)
							dayList.add(s);
					}
				else
					dayList.add(null);

				// Warten, um PVOutput-API nicht mit zu vielen Anfragen zu erschlagen.
				delayApiRequest(lFacility.getPvoutputRequestDelayMillis());
			}
		}

		// Array erzeugen
		Series[] pvSeries = dayList == null || dayList.isEmpty() ? null : dayList.toArray(new Series[dayList.size()]);

		// pvSeries is null here when no inverter entry was fetched.
		MyApp.plantStore.saveProfiles(lFacility, year, javaMonth, day, pvSeries);
	}

	@Override
	protected void doDownloadMonth(Intent intent) {
		long facilityId = intent.getLongExtra("KEY_FACILITY_ID", -1);
		if (facilityId < 0) {
			if (MyApp.debuggable) Log.e("SunWatcher", "PVOutputServiceProcessor.doDownloadMonth: invalid lFacilityId '" + facilityId + "'");
			return;
		}

		// Facility laden
		AppSettings lFacility = MyApp.plantStore.getPlant(facilityId);
		if (lFacility == null) {
			if (MyApp.debuggable) Log.e("SunWatcher", "PVOutputServiceProcessor.doDownloadMonth: lFacility == null!!");
			return;
		}

		int year = intent.getIntExtra("KEY_YEAR", -1);
		int javaMonth = intent.getIntExtra("KEY_JAVA_MONTH", -1);

		// Zur Vorsicht Parameter pruefen..
		if (year < 0 || javaMonth < 0) {
			if (MyApp.debuggable) Log.e("SunWatcher", "PVOutputServiceProcessor.doDownloadMonth: invalid date! lYear=" + year + ", lJavaMonth=" + javaMonth);
			return;
		}


		ArrayList<ValueSeries> monthList = new ArrayList<ValueSeries>();
		for (InverterEntry key : MyApp.plantStore.getInverters(facilityId)) {
			if (key != null && key.code != null) {

				ValueSeries[] iw = DownloadHelper.fetchOutputMonth(lFacility, key, year, javaMonth);
				// Same collection rule as the day path: a null result adds one null, and null
				// elements are dropped.
				if (iw != null)
					for (ValueSeries vs : iw) {
						if (vs != null)
							monthList.add(vs);
					}
				else
					monthList.add(null);

				// Warten, um PVOutput-API nicht mit zu vielen Anfragen zu erschlagen.
				delayApiRequest(lFacility.getPvoutputRequestDelayMillis());
			}
		}


		// Array erzeugen
		ValueSeries[] pvSeries = monthList == null || monthList.isEmpty() ? null : monthList.toArray(new ValueSeries[monthList.size()]);

		// Production is saved before saveMonthTotals is called for the same year and month.
		MyApp.plantStore.savePlantProduction(lFacility, pvSeries);

		MyApp.plantStore.saveMonthTotals(lFacility, year, javaMonth);
	}

	@Override
	protected void doDownloadYear(Intent intent) {
		// Kein Year-Download bei PVOutput
	}



	/**
	 * A negative delay makes Thread.sleep throw IllegalArgumentException, and an interrupt throws
	 * InterruptedException. Both are caught and logged only when MyApp.debuggable is set, so the
	 * inverter loop continues without pausing.
	 */
	private void delayApiRequest(long delay) {
		try {
			// Damit die API nicht mit den Fragen belastet wird..
			Thread.sleep(delay);
		}
		catch (Exception e) {
			if (MyApp.debuggable)
				Log.e("SunWatcher", "PVOutputServiceProcessor.delayApiRequest: Exception: " + e);
		}
	}
}
