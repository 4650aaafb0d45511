package de.obsania.sunwatcher.model;

import java.util.Map;

/**
 * All parts start null; label starts as "NA" and urlCorrected as false.
 */
public final class DeviceRecord {
    public Map<String, String> attributes = null;

    public String label = "NA";
    public boolean urlCorrected = false;

    public BaseVars plantDetail = null;
    public Series report = null;
    public MeasurementList profile = null;
}
