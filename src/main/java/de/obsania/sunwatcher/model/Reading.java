/*
 * Mutable record of one amount for an inverter on a given day.
 */
package de.obsania.sunwatcher.model;

public final class Reading {
    public double amount;
    public boolean flag;
    public int inverter;
    public int year;
    public int month;
    public int day;
}
