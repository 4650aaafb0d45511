/*
 * Abstract chart fragment that a host redraws with one call, passing settings, a plant record,
 * date fields, a period and display options.
 */
package de.obsania.sunwatcher.fragment;

import de.obsania.sunwatcher.model.AppSettings;
import de.obsania.sunwatcher.model.DisplayOptions;
import de.obsania.sunwatcher.model.PlantRecord;
import de.obsania.sunwatcher.model.Period;

public abstract class BaseChartFragment extends BaseFragment {

	abstract public void updateChart(AppSettings settings, PlantRecord plantRec,
		int year, int month, int day, int daysInMonth, Period iPeriod, DisplayOptions iOpt);
}
