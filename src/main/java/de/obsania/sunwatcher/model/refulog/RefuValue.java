package de.obsania.sunwatcher.model.refulog;

/**
 * Model class for one REFU value with its time stamp.
 */
public class RefuValue
{
    /**
     * Seconds since 1970 as text; null until set.
     */
    private String DateUnixFormat;
    private Double Value;
    
    public String getDateUnixFormat() {
        return DateUnixFormat;
    }
    
    public Double getValue() {
        return Value;
    }
}
