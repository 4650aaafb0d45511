/*
 * Energy value of one inverter for one month of a year, ordered by inverter, then year, then
 * month, then energy.
 */
package de.obsania.sunwatcher.model;

public final class Measurement implements Comparable {
    public int month;
    public int year;
    public int inverter;
    public double energy;

    /**
     * Casts its argument, so comparing with an object of another type throws ClassCastException.
     */
    public int compareTo(Object object) {
        return compareMeasurement((Measurement) object);
    }

    public String toString() {
        return this.inverter + ", " + this.year + "-" + this.month + " -> " + this.energy;
    }

    /**
     * Each field is compared only when all earlier ones are equal. Example: inverter 1 in 2012-12
     * sorts before inverter 2 in 2010-1, because inverter decides first.
     */
    public int compareMeasurement(Measurement measurement) {
        int result = -1;
        if (this.inverter < measurement.inverter) {
            result = -1;
        } else {
            if (this.inverter > measurement.inverter) {
                result = 1;
            } else if (this.year < measurement.year) {
                result = -1;
            } else if (this.year > measurement.year) {
                result = 1;
            } else if (this.month < measurement.month) {
                result = -1;
            } else if (this.month > measurement.month) {
                result = 1;
            } else if (this.energy < measurement.energy) {
                result = -1;
            } else if (this.energy > measurement.energy) {
                result = 1;
            } else {
                result = 0;
            }
        }
        return result;
    }
}
