/*
 * Subclass of PlantRecord holding a total and a values array that stays null until set.
 */
package de.obsania.sunwatcher.model;

public final class EnergySeries extends PlantRecord {
    public double total;
    public double[] values = null;
}
