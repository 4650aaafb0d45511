package de.obsania.sunwatcher.model.suntrol.month;

import java.util.List;

/**
 * Diese Klasse bildet die Antwort auf den Suntrol-Monatsabruf ab.
 */
public class MonthCall {

	private List<Data> data;

	public List<Data> getData() {
		return data;
	}
}
