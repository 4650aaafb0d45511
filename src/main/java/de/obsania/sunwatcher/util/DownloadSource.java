package de.obsania.sunwatcher.util;

import de.obsania.sunwatcher.model.AppSettings;
import de.obsania.sunwatcher.model.Connection;
import de.obsania.sunwatcher.parser.Parser;

/**
 * A downloader over HTTP, FTP or a local folder. In each, the download methods return null on
 * failure, while fetchModel throws so the caller sees the cause.
 */
public interface DownloadSource {
    public abstract <T> T downloadFacility(final AppSettings pAnlage, final String pRemoteFilename, final Parser<T> pProcessor);
    public abstract <T> T downloadModel(Connection model, String pRemoteFilename, Parser<T> pProcessor);
    public abstract <T> T fetchModel(Connection model, String pRemoteFilename, Parser<T> pProcessor) throws Exception;
}
