package de.obsania.sunwatcher.model.suntrol.plants;

import java.util.List;

/**
 * Diese Klasse bildet die Liste der eigenen und beobachteten Suntrol-Anlagen ab.
 */
public class PlantListCall {

	private List<Own> own;
	private List<Observed> observed;

	public List<Own> getOwn() {
		return own;
	}
	public List<Observed> getObserved() {
		return observed;
	}
}
