package de.obsania.sunwatcher.model;

public final class YearSeries extends PlantRecord {
    public EnergySeries summary;
    /**
     * selectedIndex points into years; the default holds one entry, so index 0 is valid.
     */
    public Integer[] years = {2015};
    public int selectedIndex = 0;
}
