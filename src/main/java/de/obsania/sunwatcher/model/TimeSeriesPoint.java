package de.obsania.sunwatcher.model;

public final class TimeSeriesPoint {

    /**
     * Each triple is a fixed three-element array that starts zeroed.
     */
    public int[] firstTriple = new int[3];
    public int[] secondTriple = new int[3];
    public int[] thirdTriple = new int[3];
    public int[] fourthTriple = new int[3];
    public int index;
    public double x;
    public double y;

    public String toString() {
        return index + ":" + x + ", " + y;
    }
}
