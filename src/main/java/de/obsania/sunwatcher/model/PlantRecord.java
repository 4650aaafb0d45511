package de.obsania.sunwatcher.model;

/**
 * Plain data holder for one plant. Arrays start as null, dayIndex and monthIndex start at -1, and
 * both display flags start as true.
 */
public class PlantRecord {

    public double[] dailyYields;
    public int yearCount = 0;
    public String projectedPercentText;
    public double energyTotal;
    public double[] hourlyPower;
    public double powerNow;
    public double[] hourlyEnergy;
    public double energyToday;
    public int[] startHours;
    public int[] endHours;
    public boolean showDaily = true;
    public boolean showMonthly = true;
    public double[][] monthlyYields;
    public int dayIndex = -1;
    public int monthIndex = -1;
    public String location;
    public String serialNumber;
    public String statusText;
    public String versionText;
    public String unitText;
    public String warningText;
    public String model;
    public String extraText;
    public double voltage;
    public double peakPower;
    /**
     * The currency symbol defaults to euro unless it is overwritten.
     */
    public String currencySymbol = "€";
    public String timeText;
    public String zoneText;
    public String yearText;
}
