/*
 * Holds one day entry: the day as a string and watt-hours as a Number. Both start null and are
 * returned exactly as they were set.
 */
package de.obsania.sunwatcher.model.pvlog.days;

/**
 * Daily yield entry from PV Log.
 */
public class Yields
{
    private String day;
    private Number watthours;
    
    public String getDay() {
        return day;
    }
    
    public void setDay(String day) {
        this.day = day;
    }
    
    public Number getWatthours() {
        return watthours;
    }
    
    public void setWatthours(Number watthours) {
        this.watthours = watthours;
    }
}
