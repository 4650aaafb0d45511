/*
 * Minimum and maximum value for one calendar day, ordered by date and then by the two values.
 */
package de.obsania.sunwatcher.model;

public final class ValueRecord  implements Comparable {
    public int day;
    public int month;
    public int year;
    public double minValue;
    public double maxValue;

    /**
     * Casts its argument, so an object of another type throws ClassCastException.
     */
    public int compareTo(Object o1) {
        return compareRecord((ValueRecord) o1);
    }

    public String toString() {
        return this.year + "-" + this.month + "-" + this.day + " -> " + this.minValue + " / " + this.maxValue;
    }

    /**
     * Compares year, month, day, minValue and maxValue in turn, each only when all earlier ones
     * tie. Example: two records for 2013-6-1 with minValue 2.0 and 3.0 give -1 from minValue
     * alone.
     */
    public int compareRecord(ValueRecord o) {
        int result = -1;
        if (this.year < o.year) {
            result = -1;
        } else {
            if (this.year > o.year) {
                result = 1;
            } else if (this.month < o.month) {
                result = -1;
            } else if (this.month > o.month) {
                result = 1;
            } else if (this.day < o.day) {
                result = -1;
            } else if (this.day > o.day) {
                result = 1;
            } else if (this.minValue < o.minValue) {
                result = -1;
            } else if (this.minValue > o.minValue) {
                result = 1;
            } else if (this.maxValue < o.maxValue) {
                result = -1;
            } else if (this.maxValue > o.maxValue) {
                result = 1;
            } else {
                result = 0;
            }
        }
        return result;
    }
}
