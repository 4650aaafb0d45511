/*
 * Wrapper holding a list of Measurement values; the list starts null.
 */
package de.obsania.sunwatcher.model;

import java.util.ArrayList;

public final class MeasurementList {
    public ArrayList<Measurement> measurements;
}
