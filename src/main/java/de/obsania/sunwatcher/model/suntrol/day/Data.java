package de.obsania.sunwatcher.model.suntrol.day;

/**
 * Diese Klasse bildet ein "data"-Element des zurueckkommenden Suntrol-JSON ab.
 */
public class Data {

	private String label;
	private Number value;

	public String getLabel() {
		return label;
	}
	public Number getValue() {
		return value;
	}
}
