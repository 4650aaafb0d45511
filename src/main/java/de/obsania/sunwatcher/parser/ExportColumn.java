/*
 * Holds one selected export column, its header label and its zero-based field index, which is -1
 * until set; equality and hashing use the label alone.
 */
package de.obsania.sunwatcher.parser;

final class ExportColumn {	
	int column = -1;
	String label;
	
	@Override
	public int hashCode() {
		return label!=null ? label.hashCode() : super.hashCode();
	}
	
	@Override
	public boolean equals(Object other) {
		boolean result = false;
		try {
			ExportColumn c = (ExportColumn) other;
			if (label.equals(c.label))
				result = true;
		} catch (Exception e) {
		}
		return result;
	}
}
