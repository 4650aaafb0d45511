/*
 * Holds the details of one plant as mutable values, each private field reached through a plain
 * getter and setter with no checks or conversion. The exception is mLeistung, a public int field
 * with no accessors that other code reads and writes directly. Every other value starts as null
 * and stays null until its setter runs, and setters may be called in any order since none depends
 * on another.
 */
package de.obsania.sunwatcher.model.suntrol.plant;

/**
 * Instances come from the implicit public no-argument constructor and are filled afterwards.
 */
public class PlantDetailCall {

	private String adjustment;
	private String city;

	/**
	 * Starts at -1 instead of the int default 0 and has no getter or setter, so copying that works
	 * through bean accessors leaves it at -1 while direct field access can change it.
	 */
	public int mLeistung = -1;
	
	
	private String commissioning;
	private String country;
	private String detail;
	private String eventsUrl;
	private String imagesUrl;
	private String installation;
	private String inverterDescription;
	/**
	 * Coordinates are Number, so Integer and Double are both accepted; reading one needs a null
	 * check before doubleValue, as no default is set.
	 */
	private Number lat;
	private Number lon;
	private String modules;
	private String mount;
	private String name;
	private String outputSinceCommissioning;
	private String outputUrl;
	private String payment;
	private Number pid;
	private String plantUrl;
	private String postcode;
	/**
	 * Held as text, apart from the int in mLeistung; nothing here converts between the two, so
	 * setting one leaves the other unchanged.
	 */
	private String power;
	private String reducedCO2;
	private String roofPitch;
	private String thumb;

	public String getAdjustment() {
		return adjustment;
	}

	public void setAdjustment(String adjustment) {
		this.adjustment = adjustment;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCommissioning() {
		return commissioning;
	}

	public void setCommissioning(String commissioning) {
		this.commissioning = commissioning;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getEventsUrl() {
		return eventsUrl;
	}

	public void setEventsUrl(String eventsUrl) {
		this.eventsUrl = eventsUrl;
	}

	public String getImagesUrl() {
		return imagesUrl;
	}

	public void setImagesUrl(String imagesUrl) {
		this.imagesUrl = imagesUrl;
	}

	public String getInstallation() {
		return installation;
	}

	public void setInstallation(String installation) {
		this.installation = installation;
	}

	public String getInverterDescription() {
		return inverterDescription;
	}

	public void setInverterDescription(String inverterDescription) {
		this.inverterDescription = inverterDescription;
	}

	public Number getLat() {
		return lat;
	}

	public void setLat(Number lat) {
		this.lat = lat;
	}

	public Number getLon() {
		return lon;
	}

	public void setLon(Number lon) {
		this.lon = lon;
	}

	public String getModules() {
		return modules;
	}

	public void setModules(String modules) {
		this.modules = modules;
	}

	public String getMount() {
		return mount;
	}

	public void setMount(String mount) {
		this.mount = mount;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getOutputSinceCommissioning() {
		return outputSinceCommissioning;
	}

	public void setOutputSinceCommissioning(String outputSinceCommissioning) {
		this.outputSinceCommissioning = outputSinceCommissioning;
	}

	public String getOutputUrl() {
		return outputUrl;
	}

	public void setOutputUrl(String outputUrl) {
		this.outputUrl = outputUrl;
	}

	public String getPayment() {
		return payment;
	}

	public void setPayment(String payment) {
		this.payment = payment;
	}

	public Number getPid() {
		return pid;
	}

	/**
	 * Stores the Number as given; equals matches two pids only when both are the same subclass, so
	 * Integer 5 and Long 5 are not equal.
	 */
	public void setPid(Number pid) {
		this.pid = pid;
	}

	public String getPlantUrl() {
		return plantUrl;
	}

	public void setPlantUrl(String plantUrl) {
		this.plantUrl = plantUrl;
	}

	public String getPostcode() {
		return postcode;
	}

	public void setPostcode(String postcode) {
		this.postcode = postcode;
	}

	public String getPower() {
		return power;
	}

	public void setPower(String power) {
		this.power = power;
	}

	public String getReducedCO2() {
		return reducedCO2;
	}

	public void setReducedCO2(String reducedCO2) {
		this.reducedCO2 = reducedCO2;
	}

	public String getRoofPitch() {
		return roofPitch;
	}

	public void setRoofPitch(String roofPitch) {
		this.roofPitch = roofPitch;
	}

	public String getThumb() {
		return thumb;
	}

	/**
	 * Like every setter here, this accepts null or an empty string without complaint.
	 */
	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

}
