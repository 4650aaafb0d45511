package de.obsania.sunwatcher.model.suntrol.token;

/**
 * Diese Klasse bildet die Antwort auf die Anfrage nach dem Suntrol-AccessToken ab.
 */
public class AccessTokenCall {

	private String accesstoken;

	public String getAccesstoken() {
		return accesstoken;
	}
}
