/*
 * PlantRecord subclass holding a summary series, a year list and the current year.
 */
package de.obsania.sunwatcher.model;

public final class YearSeries extends PlantRecord {
    public EnergySeries summary;
    public Integer[] years = {2015};
    public int currentYear = 0;
}
