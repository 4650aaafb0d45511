/*
 * Data point with an index, two values and four three-element int arrays allocated per instance;
 * toString shows only the index and the two values.
 */
package de.obsania.sunwatcher.model;

public final class TimeSeriesPoint {

    public int[] arrayD = new int[3];
    public int[] arrayE = new int[3];
    public int[] arrayF = new int[3];
    public int[] arrayG = new int[3];
    public int index;
    public double valueB;
    public double valueC;

    public String toString() {
        return index + ":" + valueB + ", " + valueC;
    }
}
