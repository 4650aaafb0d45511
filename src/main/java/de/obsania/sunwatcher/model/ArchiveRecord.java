/*
 * PlantRecord subtype with no members of its own, distinguished by type alone.
 */
package de.obsania.sunwatcher.model;

public final class ArchiveRecord extends PlantRecord {
}
