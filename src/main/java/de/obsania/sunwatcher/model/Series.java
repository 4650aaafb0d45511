/*
 * Holder for an array of TimeSeriesPoint values, null until assigned.
 */
package de.obsania.sunwatcher.model;

public final class Series  {
    public TimeSeriesPoint[] points;
}
