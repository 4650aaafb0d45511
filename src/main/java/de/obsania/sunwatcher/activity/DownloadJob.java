package de.obsania.sunwatcher.activity;

import de.obsania.sunwatcher.model.AppSettings;

/**
 * Ein Download Auftrag für einen Bereich von Kalendertagen einer Anlage.
 *
 */
public final class DownloadJob {
	
	/**
	 * Months follow Calendar.MONTH, counting from 0, as the download task reads them.
	 */
	public AppSettings facility;
	public int fromYear;
	public int fromMonth;
	public int fromDay;		// Nummerische Zählweise, ab 1.
	public int toYear;
	public int toMonth;
	public int toDay;		// Nummerische Zählweise, ab 1.
	
	@Override
	public String toString() {
		return "DownloadJob{ " + facility + ", Von:" + fromYear + "-" + fromMonth + "-" + fromDay + ", Bis:" + toYear + "-" + toMonth + "-" + toDay + " }";
	}
	
}
