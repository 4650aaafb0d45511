/*
 * Holds one selected CSV column, its header label and zero-based field index; equality and hashing
 * use the label alone.
 */
package de.obsania.sunwatcher.parser;

final class CsvColumn {
	String label;
	int column;
	
	@Override
	public int hashCode() {
		return label!=null ? label.hashCode() : super.hashCode();
	}
	
	@Override
	public boolean equals(Object other) {
		boolean result = false;
		// A null label, a null argument or a non-CsvColumn argument throws inside the try and
		// yields false.
		try {
			CsvColumn c = (CsvColumn) other;
			if (label.equals(c.label))
				result = true;
		} catch (Exception e) {
		}
		return result;
	}
}
