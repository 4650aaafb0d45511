/*
 * Pairs a pooled FTPClient with its owning FtpDownloader and the time the entry was made, which
 * acquireClient uses for expiry.
 */
package de.obsania.sunwatcher.util;

class FtpClientEntry {

	final FtpDownloader owner;
	public final long createdAt;
	public final org.apache.commons.net.ftp.FTPClient client;

	public FtpClientEntry(FtpDownloader owner,org.apache.commons.net.ftp.FTPClient ftpClient) {
		this.owner = owner;
		this.createdAt = System.currentTimeMillis();
		this.client = ftpClient;
	}
}
