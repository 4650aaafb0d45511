package de.obsania.sunwatcher.model.pvlog.plantinfo;

/*
   Model class holding the plant info from PV Log.
 */
public class Plant
{
    private String name;
    private Number watt_peak;
    private Number feed_in_tariff;
    /**
     * Kept as unparsed text, expected as yyyy-MM-dd.
     */
    private String installation_date;
    private Yield yield;
    
    public String getName() {
        return name;
    }
    
    public Number getWatt_peak() {
        return watt_peak;
    }
    
    public Number getFeed_in_tariff() {
        return feed_in_tariff;
    }
    
    public String getInstallation_date() {
        return installation_date;
    }
    
    public Yield getYield() {
        return yield;
    }
}
