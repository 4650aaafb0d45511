/*
 * Text with an ok flag, bound to the PlantState that created it.
 */
package de.obsania.sunwatcher.model;

public class StateMessage {
    public String text;
    public boolean ok;

    final PlantState owner;
    public StateMessage(PlantState s) {
        owner = s;
    }
}
