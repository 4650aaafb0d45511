/*
 * Holds one month entry: the month as a string and watt-hours as a Number. Both start null and are
 * returned exactly as they were set.
 */
package de.obsania.sunwatcher.model.pvlog.months;

/**
 * Monthly yield entry from PV Log.
 */
public class Yields
{
    private String month;
    private Number watthours;
    
    public String getMonth() {
        return month;
    }
    
    public void setMonth(String month) {
        this.month = month;
    }
    
    public Number getWatthours() {
        return watthours;
    }
    
    public void setWatthours(Number watthours) {
        this.watthours = watthours;
    }
}
