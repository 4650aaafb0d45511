package de.obsania.sunwatcher.model;

public class DisplayOptions {

	public boolean showFirst;
	public boolean showSecond;

	public boolean	flag;
	public boolean	showThird;

	public int level;

	/**
	 * Starts at level 1, with first and second shown and third hidden. flag keeps its default of
	 * false.
	 */
	public DisplayOptions() {
		level = 1;
		showFirst = true;
		showSecond = true;
		showThird = false;
	}
}
