/*
 * Holds three values as they were set: two Numbers and a boolean. The accessor names repeat the
 * underscored field names.
 */
package de.obsania.sunwatcher.model.pvlog.plantinfo;

/*
   Model class holding results from PV Log.
 */
public class Yield
{
    /**
     * A Number may hold a whole or a decimal value, so callers convert it themselves; for example,
     * 87.6 gives intValue 87. Calling either conversion on the initial null throws
     * NullPointerException.
     */
    private Number day_values_percentage;
    private boolean has_high_day_values_percentage;
    private Number target_annual;
    
    public Number getDay_values_percentage() {
        return day_values_percentage;
    }
    
    public void setDay_values_percentage(Number day_values_percentage) {
        this.day_values_percentage = day_values_percentage;
    }
    
    public boolean getHas_high_day_values_percentage() {
        return has_high_day_values_percentage;
    }
    
    public void setHas_high_day_values_percentage(boolean has_high_day_values_percentage) {
        this.has_high_day_values_percentage = has_high_day_values_percentage;
    }
    
    public Number getTarget_annual() {
        return target_annual;
    }
    
    public void setTarget_annual(Number target_annual) {
        this.target_annual = target_annual;
    }
}
