/*
 * Key and label pair whose toString returns only the label, for display.
 */
package de.obsania.sunwatcher.model;

public final class NamedItem {
    public long key;
    public String label;

    public NamedItem(long key, String label) {
        super();
        this.key = key;
        this.label = label;
    }

    public String toString() {
        return label;
    }
}
