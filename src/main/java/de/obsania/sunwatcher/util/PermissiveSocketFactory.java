/*
 * Supplies TLS sockets for the HttpClient's https scheme from its own SSLContext, whose only trust
 * manager is a TrustAllManager built with this factory and the downloader. Both createSocket
 * overloads draw sockets from that context, not from the superclass.
 */
package de.obsania.sunwatcher.util;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

class PermissiveSocketFactory extends SSLSocketFactory {
	final RestTemplateDownloader downloader;
	SSLContext sslContext = SSLContext.getInstance("TLS");

	public PermissiveSocketFactory(RestTemplateDownloader pDownloader, KeyStore truststore)
			throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {
		super(truststore);
		downloader = pDownloader;

		// Null key managers and random source leave those to provider defaults; any exception here
		// reaches RestTemplateDownloader, which then uses the default factory instead.
		this.sslContext.init(null, new TrustManager[] { new TrustAllManager(this, pDownloader) }, null);
	}

	@Override
	public Socket createSocket(final Socket pSocket, final String pHost, final int pPort, final boolean pAutoClose) throws IOException {
		final SSLSocket sslSocket = (SSLSocket) this.sslContext.getSocketFactory().createSocket(pSocket, pHost, pPort, pAutoClose);
		this.getHostnameVerifier().verify(pHost, sslSocket);
		return sslSocket;
	}

	@Override
	public Socket createSocket() throws IOException {
		return this.sslContext.getSocketFactory().createSocket();
	}

}
