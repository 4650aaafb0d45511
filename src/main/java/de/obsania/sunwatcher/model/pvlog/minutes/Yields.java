package de.obsania.sunwatcher.model.pvlog.minutes;

/**
 * Power value of one time of day from PV Log.
 */
public class Yields
{
    /**
     * Day and time are kept as unparsed text; watts takes any numeric type and is null until set.
     */
    private String day;
    private String time;
    private Number watts;
    
    public String getDay() {
        return day;
    }
    
    public String getTime() {
        return time;
    }
    
    public Number getWatts() {
        return watts;
    }
}
