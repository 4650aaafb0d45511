package de.obsania.sunwatcher.model.suntrol.plants;

/**
 * Gemeinsames Interface fuer eigene und beobachtete Anlagen. Sie sind gleichartig aufgebaut.
 */
public interface PlantOverview {
	/**
	 * Only getters are declared, so code holding a PlantOverview can read a plant but not change
	 * it. The setters exist only on Own and Observed.
	 */
	public String getCity(); 	// Ort
	public String getDetail(); 	// Anlagendetails
	public String getEventsUrl(); 	// Anlagendaten
	public String getImagesUrl(); 	// Anlagenfotos
	public Number getLat(); 	// Latittude
	public Number getLon(); 	// Longitude
	public String getName(); 	// Anlagenname
	public String getOutput(); 	// 43n kWh/kWp
	public String getOutputForDayUrl();
	public String getOutputToday(); // Ertrag heute 0.0 kWh/
	public String getOutputUrl(); // Link fuer Geschichte.
	public Number getPid(); 	// Anlagen-ID
	public String getPostcode(); 	// Postleitzahl
	public String getThumb(); 	// Link auf Bild von der Anlage
}
