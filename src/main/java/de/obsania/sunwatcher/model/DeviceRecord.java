package de.obsania.sunwatcher.model;

import java.util.Map;

/**
 * All parts start null; label starts as "NA" and ready as false.
 */
public final class DeviceRecord {
    public Map<String, String> attributes = null;

    public String label = "NA";
    public boolean ready = false;

    public BaseVars plantDetail = null;
    public Series report = null;
    public MeasurementList profile = null;
}
