package de.obsania.sunwatcher.model;

/**
 * Plain data holder for one plant. Arrays start as null, rowCount and columnCount start at -1, and
 * both display flags start as true.
 */
public class PlantRecord {

    public double[] columnSums;
    public int peakColumn = 0;
    public String projectedPercentText;
    public double projectedEnergy;
    public double[] rowSums;
    public double sum;
    public double[] rowPeaks;
    public double expectedEnergy;
    public int[] rowPeakColumns;
    public int[] rowPercents;
    public boolean showExpected = true;
    public boolean showProjected = true;
    public double[][] matrix;
    public int rowCount = -1;
    public int columnCount = -1;
    public String location;
    public String serialNumber;
    public String statusText;
    public String versionText;
    public String unitText;
    public String warningText;
    public String title;
    public String extraText;
    public double peakColumnSum;
    public double energy;
    /**
     * The currency symbol defaults to euro unless it is overwritten.
     */
    public String currencySymbol = "€";
    public String timeText;
    public String zoneText;
    public String yearText;
}
