/*
 * Fetches solar logger data by HTTP GET through a Spring RestTemplate on a pooled Apache
 * HttpClient and hands the response bytes to a Parser. The AppSettings and Connection entry points
 * unpack their fields into fetch, which checks the input, builds the URL for the logger type, sets
 * headers and parses the body. The download methods turn every failure into null, while fetchModel
 * lets exceptions reach the caller unchecked.
 */
package de.obsania.sunwatcher.util;

import android.content.Context;
import android.util.Log;

import de.obsania.sunwatcher.MyApp;
import de.obsania.sunwatcher.model.AppSettings;
import de.obsania.sunwatcher.model.Connection;
import de.obsania.sunwatcher.parser.Parser;

import java.io.ByteArrayInputStream;
import java.net.URI;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.springframework.http.converter.ByteArrayHttpMessageConverter;

public class RestTemplateDownloader implements DownloadSource {
	private final Context context;
	private org.springframework.web.client.RestTemplate restTemplate;

	public RestTemplateDownloader(final Context pContext) {
		this.context = pContext;

		final HttpClient httpClient = createHttpClient();

		final TimeoutRequestFactory factory = new TimeoutRequestFactory(this, httpClient);
		// The false argument leaves out the default message converters, so the byte-array
		// converter added next is what lets fetch read the body as byte[].
		this.restTemplate = new org.springframework.web.client.RestTemplate(false, factory);
		this.restTemplate.getMessageConverters().add(new ByteArrayHttpMessageConverter());
	}

	/** Creates a {@link HttpClient} that uses the custom SSL socket factory for https. */
	private HttpClient createHttpClient() {
		// May be a PermissiveSocketFactory or the library default, depending on whether the custom
		// one could be built.
		final SocketFactory sslSocketFactory = createSslSocketFactory();

		final SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		schemeRegistry.register(new Scheme("https", sslSocketFactory, 443));

		final BasicHttpParams params = new BasicHttpParams();

		final ThreadSafeClientConnManager connectionManager = new ThreadSafeClientConnManager(params, schemeRegistry);
		// Writes limits of 25 connections overall and 5 per route into the same params object that
		// the client below also receives.
		ConnManagerParams.setMaxTotalConnections(params, 25);
		ConnManagerParams.setMaxConnectionsPerRoute(params, new ConnPerRouteBean(5));

		return new DefaultHttpClient(connectionManager, params);
	}

	/** Creates the custom SSL {@link SocketFactory}, falling back to the default one. */
	private SocketFactory createSslSocketFactory() {
		SSLSocketFactory customSocketFactory;
		try {
			customSocketFactory = new PermissiveSocketFactory(this, null);
		} catch (final Throwable pT) {
			Log.e("SunWatcher", "createSSLSocketFactory: Failed to create custom SSL socket factory, using default.", pT);
			customSocketFactory = SSLSocketFactory.getSocketFactory();
		}
		return customSocketFactory;
	}

	/**
	 * Returns the parsed result, or null on any exception, including checked ones raised through
	 * sneakyThrow; the exception is logged only when MyApp.debuggable is set.
	 */
	@Override
	public <T> T downloadFacility(final AppSettings pAppSettings, final String pDataPath, final Parser<T> pProcessor) {
		T result = null;
		try {
			result = this.downloadFacility2(pAppSettings, pDataPath, pProcessor);
		} catch (final Exception e) {
			if (MyApp.debuggable) {
				Log.e("SunWatcher", "RestTemplateDownloader.download: Exception:", e);
			}
			result = null;
		}
		return result;

	}

	private <T> T downloadFacility2(final AppSettings pAppSettings, final String pDataPath, final Parser<T> pProcessor) {
		if (pAppSettings == null) {
			// sneakyThrow never returns; the throw keyword only satisfies the compiler, and the
			// checked exception leaves undeclared.
			throw sneakyThrow(new ClientProtocolException("pFacility == null"));
		}
		// The ftpHost and userName fields land in fetch's API key and system id slots, which feed
		// the PVOutput headers.
		return this.fetch(pAppSettings.url, pAppSettings.loggerType, pAppSettings.serialNumber,
				pAppSettings.getResolvedName(), pAppSettings.isHttpAuth(), pAppSettings.getHttpUser(), pAppSettings.getHttpPwd(), pAppSettings.ftpHost,
				pAppSettings.userName, pAppSettings.password, pAppSettings.ftpRemoteDir, pDataPath, pProcessor);
	}

	@Override
	public <T> T downloadModel(final Connection pModel, final String pDataPath, final Parser<T> pProcessor) {
		T result = null;
		try {
			result = this.fetchModel(pModel, pDataPath, pProcessor);
		} catch (final Exception e) {
			if (MyApp.debuggable) {
				Log.e("SunWatcher", "RestTemplateDownloader.download: Exception:", e);
			}
			result = null;
		}
		return result;
	}

	/**
	 * Unlike downloadModel, this lets every exception, checked or not, propagate to the caller.
	 */
	@Override
	public <T> T fetchModel(final Connection pModel, final String pDataPath, final Parser<T> pProcessor) {
		if (pModel == null) {
			throw sneakyThrow(new ClientProtocolException("pModel == null"));
		}
		// The password hash goes only into the commercial URL; ftpUrl and userName act as the
		// PVOutput API key and system id.
		return this.fetch(pModel.httpUrl, pModel.loggerType, pModel.serialNumber, pModel.getPasswordHash(), pModel.httpAuth, pModel.httpUser,
				pModel.httpPassword, pModel.ftpUrl, pModel.userName, pModel.userPassword, pModel.fileName, pDataPath, pProcessor);
	}

	/** Downloads the data and parses it; returns null if the server answers "not found". */
	private <T> T fetch(final String pRemoteUrl, final int pLoggerType, final String pSerialNumber, final String pPasswordHash, final boolean pHttpAuth,
			final String pUser, final String pPwd, final String pApiKey, final String pSystemId, final String pUserPwd, final String pUserAgent,
			final String pDataPath, final Parser<T> pProcessor) {
		// Everything thrown inside, including URISyntaxException and the ClientProtocolExceptions
		// below, is rethrown unchanged by the outer catch.
		try {
			final T result;
			if (pRemoteUrl == null || pRemoteUrl.length() < 1) {
				throw new ClientProtocolException("Url is empty!");
			}
			if (pDataPath == null || pDataPath.length() < 1) {
				throw new ClientProtocolException("DataPath is empty!");
			}
			if (pProcessor == null) {
				throw new ClientProtocolException("pProcessor == null");
			}

			// build the complete url
			final String remoteUrl = this.buildUrl(pRemoteUrl, pLoggerType, pSerialNumber, pPasswordHash, pDataPath);

			// Declared outside the inner try so the finally block can reach it; it stays null if
			// the request fails before the body is read.
			ByteArrayInputStream entityContent = null;
			try {
				// Create a request with headers
				final org.springframework.http.HttpHeaders headers = new org.springframework.http.HttpHeaders();
				headers.setAcceptEncoding(org.springframework.http.ContentCodingType.GZIP);
				headers.set("Cache-Control", "no-cache");
				headers.set("Pragma", "no-cache");
				// For PVOutput the API key and system id travel as headers rather than in the URL.
				if (SettingsHelper.isLoggerPvOutput(pLoggerType)) {
					headers.set("X-Pvoutput-Apikey", pApiKey);
					headers.set("X-Pvoutput-SystemId", pSystemId);
					headers.set("X-Rate-Limit", "1");
				} else if (SettingsHelper.isLoggerRefulog(pLoggerType)) {
					headers.set("Accept", "application/json");
				}

				if (pHttpAuth) {
					final org.springframework.http.HttpBasicAuthentication httpAuthentication = new org.springframework.http.HttpBasicAuthentication(pUser, pPwd);
					headers.setAuthorization(httpAuthentication);
				}
				final org.springframework.http.HttpEntity<?> request = new org.springframework.http.HttpEntity<Object>(headers);

				// The data path is appended without encoding, so a path containing a space makes
				// this constructor throw URISyntaxException.
				final URI url = new URI(remoteUrl);
				final org.springframework.http.ResponseEntity<byte[]> response = this.restTemplate.exchange(url, org.springframework.http.HttpMethod.GET, request, byte[].class);

				if (SettingsHelper.isLoggerPvOutput(pLoggerType)) {
					final org.springframework.http.HttpHeaders responseHeaders = response.getHeaders();
					if (responseHeaders != null) {
						responseHeaders.getFirst("X-Rate-Limit-Remaining");
						responseHeaders.getFirst("X-Rate-Limit-Limit");
						responseHeaders.getFirst("X-Rate-Limit-Reset");
					}
				}

				// If the response has no body, getBody returns null and the stream constructor
				// throws a NullPointerException, which the outer catch rethrows.
				entityContent = new ByteArrayInputStream(response.getBody());

				result = pProcessor.read(entityContent);

			} catch (final org.springframework.web.client.HttpClientErrorException pE) {
				// A 404 means no data and gives null; other 4xx errors are rethrown, and 5xx
				// errors, a different exception type, never reach this catch.
				if (pE.getStatusCode() == org.springframework.http.HttpStatus.NOT_FOUND) {
					return null;
				} else {
					throw pE;
				}
			} finally {
				// Runs on every exit, including the null return for a 404.
				SettingsHelper.closeQuietly(entityContent);
			}
			return result;
		} catch (final Throwable pT) {
			throw sneakyThrow(pT);
		}
	}

	private String buildUrl(final String pRemoteUrl, final int pLoggerType, final String pSerialNumber, final String pPasswordHash, final String pDataPath) {
		String url;
		if (pRemoteUrl == null) {
			url = "";
		} else {
			url = pRemoteUrl.trim();
			if (!url.startsWith("http")) {
				url = "http://" + url;
			}
			if (SettingsHelper.isLoggerSolarviewWin(pLoggerType)) {
				// SolarViewWin
				url = url + "/exportsw.asp?date=" + pDataPath;
			} else if (SettingsHelper.isLoggerPowerdog(pLoggerType)) {
				// PowerDog
				url = "http://api.power-dog.eu/client/" + pDataPath;
			} else if (SettingsHelper.isLoggerPvLog(pLoggerType)) {
				// PV-Log
				url = "https://www.pv-log.com/api/v1/YOUR_API_KEY/" + pDataPath;
			} else if (SettingsHelper.isLoggerPvOutput(pLoggerType)) {
				// PVOutput
				url = "http://pvoutput.org/service/r2/" + pDataPath;
			} else if (SettingsHelper.isLoggerSuntrol(pLoggerType)) {
				// SunTrol Portal
				url = "http://api.suntrol-portal.com/en/" + pDataPath;
			} else if (SettingsHelper.isLoggerRefulog(pLoggerType)) {
				// Refu log
				url = "http://ds.aesitelink.de/rest/v3/" + pDataPath;
			} else if (SettingsHelper.isLoggerCommercial(pLoggerType)) {
				// Commercial:
				url = url + "?access=iphone&lang=de" + "&sn=" + pSerialNumber.trim() + "&pwd=" + pPasswordHash + "&file=" + pDataPath;
			} else if (url.contains("solarlog-web.")) {
				// Solar-Log
				url = url + "?file=" + pDataPath;
			} else {
				if (!url.endsWith("/")) {
					url = url + "/";
				}
				url = url + pDataPath;
			}
		}
		return url;
	}

	public void release() {
	}

	/** Rethrows the given throwable without declaring it. */
	private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable pThrown) throws T {
		// T is inferred as RuntimeException at each call site and the cast is erased, so the
		// original throwable is thrown as-is; the RuntimeException return type only lets callers
		// write "throw sneakyThrow(...)".
		throw (T) pThrown;
	}

}
