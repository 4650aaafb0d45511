package de.obsania.sunwatcher.model.suntrol.day;

import java.util.List;

/**
 * Diese Klasse bildet die Antwort auf den Suntrol-Tagesabruf ab.
 */
public class DayCall {

	private List<Data> data;

	public List<Data> getData() {
		return data;
	}
}
