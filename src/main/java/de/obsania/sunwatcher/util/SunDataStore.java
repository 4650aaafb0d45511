/*
 * Declares saving, deleting and loading of monthly, daily and slot yields, with each load
 * returning a 2D array of rows.
 */
package de.obsania.sunwatcher.util;

import de.obsania.sunwatcher.model.AppSettings;
import de.obsania.sunwatcher.model.MeasurementList;
import de.obsania.sunwatcher.model.Series;
import de.obsania.sunwatcher.model.TimeStamp;

import java.util.List;

public interface SunDataStore {

    /**
     * In SqliteSunDataStore the result is the summed count of rows removed from its three tables
     * for this facility id.
     */
    public int deleteAllData(long db_id);
    public void saveMonthlyYields(AppSettings appSettings, MeasurementList yieldMonthly, boolean  compareValues);
    public void saveHourlyYields(AppSettings appSettings, int year, int month, int day, Series[] yieldHourly);
    public void saveDailyYields(AppSettings appSettings, List<TimeStamp> yieldDaily);
    public void deleteHourlyYields(AppSettings appSettings, List<TimeStamp> stamps);
    public double[][] loadMonthlyYields(AppSettings appSettings, int year);
    public double[][] loadDailyYields(AppSettings appSettings, int year, int month);
    public double[][] loadHourlyYields(AppSettings appSettings, int year, int month, int day);

}
