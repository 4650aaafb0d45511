package de.obsania.sunwatcher.util;

import org.apache.http.client.HttpClient;

class TimeoutRequestFactory extends org.springframework.http.client.HttpComponentsClientHttpRequestFactory {
	final RestTemplateDownloader downloader;
	/**
	 * Creates an instance for the given client and applies the timeouts.
	 *
	 * @param httpClient the client used for the requests
	 */
	public TimeoutRequestFactory(RestTemplateDownloader pDownloader, final HttpClient httpClient) {
		super(httpClient);
		downloader = pDownloader;
		this.applyTimeouts();
	}

	/** Apply connection timeouts. */
	private void applyTimeouts() {
		this.setConnectTimeout(10 * 1000);

		this.setReadTimeout(40 * 1000);
	}
}
