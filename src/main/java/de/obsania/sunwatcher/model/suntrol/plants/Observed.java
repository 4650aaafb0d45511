/*
 * Mutable holder for one observed plant's overview values, exposed read-only through PlantOverview
 * so callers can treat it like Own. Every field starts null and changes only through its setter.
 * Getters return the stored reference as is, with no check or conversion.
 */
package de.obsania.sunwatcher.model.suntrol.plants;

/**
 * Diese Klasse enthaelt die Beobachteten SunTrol-Anlagen fuer den Benutzer (wenn welche beobachtet werden)
 */
public class Observed implements PlantOverview {	

	private String city; 					// Ort
	private String detail; 					// Anlagendetails
	private String eventsUrl; 				// Anlagendaten
	private String imagesUrl; 				// Anlagenfotos
	/**
	 * Kept as Number, so the runtime type depends on whoever calls the setter; read it through
	 * doubleValue() rather than casting to one subclass.
	 */
	private Number lat; 					// Latittude
	private Number lon; 					// Longitude
	private String name; 					// Anlagenname
	private String output; 					// 43n kWh/kWp
	private String outputForDayUrl;
	/**
	 * Stored as text, so any arithmetic on today's yield needs the caller to parse it first; the
	 * setter checks no format.
	 */
	private String outputToday; 			// Ertrag heute 0.0 kWh/
	private String outputUrl; 				// Link fuer Geschichte.
	/**
	 * Number subclasses compare type as well as value in equals(): Integer 5 and Long 5 are not
	 * equal, so compare pid values via longValue().
	 */
	private Number pid; 					// Anlagen-ID
	/**
	 * A String keeps leading zeros, such as 01067, which a numeric type would drop.
	 */
	private String postcode; 				// Postleitzahl
	private String thumb; 					// Link auf Bild von der Anlage
	
	@Override
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	@Override
	public String getDetail() {
		return detail;
	}
	public void setDetail(String detail) {
		this.detail = detail;
	}
	@Override
	public String getEventsUrl() {
		return eventsUrl;
	}
	public void setEventsUrl(String eventsUrl) {
		this.eventsUrl = eventsUrl;
	}
	@Override
	public String getImagesUrl() {
		return imagesUrl;
	}
	public void setImagesUrl(String imagesUrl) {
		this.imagesUrl = imagesUrl;
	}
	@Override
	public Number getLat() {
		return lat;
	}
	public void setLat(Number lat) {
		this.lat = lat;
	}
	@Override
	public Number getLon() {
		return lon;
	}
	public void setLon(Number lon) {
		this.lon = lon;
	}
	@Override
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	@Override
	public String getOutput() {
		return output;
	}
	public void setOutput(String output) {
		this.output = output;
	}
	@Override
	public String getOutputForDayUrl() {
		return outputForDayUrl;
	}
	public void setOutputForDayUrl(String outputForDayUrl) {
		this.outputForDayUrl = outputForDayUrl;
	}
	@Override
	public String getOutputToday() {
		return outputToday;
	}
	public void setOutputToday(String outputToday) {
		this.outputToday = outputToday;
	}
	@Override
	public String getOutputUrl() {
		return outputUrl;
	}
	public void setOutputUrl(String outputUrl) {
		this.outputUrl = outputUrl;
	}
	@Override
	public Number getPid() {
		return pid;
	}
	public void setPid(Number pid) {
		this.pid = pid;
	}
	@Override
	public String getPostcode() {
		return postcode;
	}
	public void setPostcode(String postcode) {
		this.postcode = postcode;
	}
	@Override
	public String getThumb() {
		return thumb;
	}
	public void setThumb(String thumb) {
		this.thumb = thumb;
	}	
}
