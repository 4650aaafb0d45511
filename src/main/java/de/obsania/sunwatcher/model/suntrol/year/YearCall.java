package de.obsania.sunwatcher.model.suntrol.year;

import java.util.List;

/**
 * Diese Klasse bildet die Antwort auf den Suntrol-Jahresabruf ab.
 */
public class YearCall {

	private List<Data> data;

	public List<Data> getData() {
		return data;
	}
}
