/*
 * Pairs a cached batch value with a dirty flag marking it for writing.
 */
package de.obsania.sunwatcher.util;

class PendingEntry<T> {
    final SqliteDataStore owner;
    public T value;
    public boolean dirty;
    
    PendingEntry(SqliteDataStore owner) {
        this.owner = owner;
        this.dirty = false;
    }
}
