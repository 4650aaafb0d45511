/*
 * Holder for an array of ValueRecord entries, null until assigned.
 */
package de.obsania.sunwatcher.model;

public final class ValueSeries {
    public ValueRecord[] records;

}
