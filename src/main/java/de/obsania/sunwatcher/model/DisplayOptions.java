package de.obsania.sunwatcher.model;

public class DisplayOptions {

	public boolean showA;
	public boolean showB;

	public boolean	flagE;
	public boolean	showC;

	public int level;

	/**
	 * Starts at level 1, with first and second shown and third hidden. flagE keeps its default of
	 * false.
	 */
	public DisplayOptions() {
		level = 1;
		showA = true;
		showB = true;
		showC = false;
	}
}
