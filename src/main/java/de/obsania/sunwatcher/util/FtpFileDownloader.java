/*
 * Fetches one file from an FTP server, copies it into a temporary file in the app cache directory
 * and parses that file with the given parser. Clients come from MyApp.ftpDownloader, keyed by
 * host, user and directory. A pooled client is used without login or directory change, while a
 * fresh one is connected, logged in, switched to binary mode and moved into pDir here. The client
 * goes back to the pool after a successful parse or a 550 reply, and is disconnected on an
 * IOException. The loop allows at most one retry, and that retry always uses a fresh connection.
 */
package de.obsania.sunwatcher.util;

import android.util.Log;

import de.obsania.sunwatcher.MyApp;
import de.obsania.sunwatcher.parser.Parser;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;
import org.apache.http.client.ClientProtocolException;

/**
 * FtpFileDownloader class
 *
 * Downloads a file via FTP into a temporary cache file and parses it.
 * A pooled client is tried first; on an IO error the download is retried once with a new connection.
 */
public class FtpFileDownloader<T> {

    final Parser<T> processor;

    public FtpFileDownloader(Parser<T> pProcessor) {
        processor = pProcessor;
    }

    /**
     * Returns the parsed value, or null when the server answers 550 for pDataPath; a null pHost or
     * pDataPath fails at once with an IOException.
     */
    public T download(
            String pHost, String pUser, String pPass,
            String pDir, String pDataPath
    ) throws IOException {
        if (pHost == null) throw new ClientProtocolException("pHost == null");
        if (pDataPath == null) throw new ClientProtocolException("pDataPath == null");

        // Null or empty credentials fall back to an anonymous login, but the pool calls below
        // still pass the raw pUser as part of the key.
        String lUser = (pUser == null || pUser.length() <= 0) ? "anonymous" : pUser;
        String lPass = (pPass == null || pPass.length() <= 0) ? "nobody" : pPass;

        T lOut = null;

        File lCacheDir = MyApp.appContext.getCacheDir();

        File lTempFile = null;
        InputStream lIn = null;
        OutputStream lPreOut = null;

        // Becomes true once an attempt uses a fresh connection, and then decides whether an
        // IOException is retried or rethrown.
        boolean lSecondTry = false;

        for (;;) {
            FTPClient lClient = null;
            try {
                String lError = null;

                if (lSecondTry == false) {
                    // Only the first pass asks the pool; after a failure the pool is skipped and a
                    // new connection is built.
                    lClient = MyApp.ftpDownloader.acquireClient(pHost, pUser, pDir);
                }

                // A null here means the pool had no client or this is the retry; lSecondTry is
                // set, so a failure on this fresh connection is not retried.
                if (lClient == null) {
                    lSecondTry = true;

                    lClient = new FTPClient();
                    int lPort = 0;

                    // host may carry a port as "host:port"
                    int lPosa = pHost.indexOf(':');
                    String lTmpHost;
                    if (lPosa > 0) {
                        lTmpHost = pHost.substring(0, lPosa);
                        try {
                            // For "host:2121" this gives host "host" and port 2121; a port that
                            // can't be parsed leaves lPort at 0, and a colon at index 0 causes no
                            // split.
                            lPort = Integer.parseInt(pHost.substring(lPosa+1));
                        }
                        catch (Exception e) {
                        }
                    }
                    else {
                        lTmpHost = pHost;
                    }

                    if (lPort > 0) {
                        lClient.connect(lTmpHost, lPort);
                    }
                    else {
                        // Without a valid port the unsplit pHost is passed on and the client's
                        // default port is used.
                        lClient.connect(pHost);
                    }
                    // Any reply other than 2xx after connecting aborts the attempt, and the reply
                    // text becomes the exception message.
                    if (! FTPReply.isPositiveCompletion(lClient.getReplyCode())) {
                        lError = lClient.getReplyString();
                        try {
                            lClient.disconnect();
                        } catch (Exception e) {
                            // unimportant
                        }
                        throw new ClientProtocolException(lError);
                    }

                    // Passive mode has the client open the data connection to a port the server
                    // names; reads on the data connection time out after 20000 ms.
                    lClient.enterLocalPassiveMode();
                    lClient.setDataTimeout(20000);

                    if (! lClient.login(lUser, lPass)) {
                        lError = lClient.getReplyString();
                        try {
                            lClient.disconnect();
                        } catch (Exception e) {
                            // unimportant
                        }
                        throw new ClientProtocolException(lError);
                    }

                    // switch to binary transfer mode
                    if (! lClient.setFileType(2)) {
                        lError = lClient.getReplyString();
                        try {
                            lClient.logout();
                        } catch (Exception e) {
                            // unimportant
                        }
                        try {
                            lClient.disconnect();
                        } catch (Exception e) {
                            // unimportant
                        }
                        throw new ClientProtocolException(lError);
                    }

                    if (pDir != null && pDir.length() > 0) {
                        if (! lClient.changeWorkingDirectory(pDir)) {
                            lError = lClient.getReplyString();
                            try {
                                lClient.logout();
                            } catch (Exception e) {
                                // unimportant
                            }
                            try {
                                lClient.disconnect();
                            } catch (Exception e) {
                                // unimportant
                            }
                            throw new ClientProtocolException(lError);
                        }
                    }
                }

                // commons-net returns null when the transfer could not start, and the reply code
                // then tells why.
                lIn = lClient.retrieveFileStream(pDataPath);
                if (lIn == null) {
                    int lCode = lClient.getReplyCode();
                    lError = lClient.getReplyString();
                    if (MyApp.debuggable) Log.e("SunWatcher", "FtpHandler.execute: lIn == null: " + lError);
                    if (lCode == 550) {
                        // file not available: hand the client back and return nothing
                        MyApp.ftpDownloader.releaseClient(lClient, pHost, pUser, pDir);
                        return null;
                    }
                    // Any failure other than 550 closes the session, and the IOException thrown
                    // here reaches the retry logic in the catch block.
                    try {
                        lClient.logout();
                    } catch (Exception e) {
                        // unimportant
                    }
                    try {
                        lClient.disconnect();
                    } catch (Exception e) {
                        // unimportant
                    }
                    throw new ClientProtocolException(lError);
                }

                // The whole remote file is copied into a cache file first, so parsing reads from
                // disk rather than from the data connection.
                lTempFile = File.createTempFile("swa_ftp", null, lCacheDir);
                lPreOut = new BufferedOutputStream(new FileOutputStream(lTempFile));
                StreamUtils.copy(lIn, lPreOut);
                lPreOut.flush();
                SettingsHelper.closeQuietly(lPreOut);
                lPreOut = null;

                // The data stream has to be closed before completePendingCommand, which reads the
                // server's final reply for the transfer.
                SettingsHelper.closeQuietly(lIn);
                lIn = null;

                if (! lClient.completePendingCommand()) {
                    lError = lClient.getReplyString();
                    try {
                        lClient.logout();
                    } catch (Exception e) {
                        // unimportant
                    }
                    try {
                        lClient.disconnect();
                    } catch (Exception e) {
                        // unimportant
                    }
                    throw new ClientProtocolException(lError);
                }

                // The temp file is read again for parsing, and the finally block deletes it after
                // the return.
                lIn = new BufferedInputStream(new FileInputStream(lTempFile));

                lOut = processor.read(lIn);

                SettingsHelper.closeQuietly(lIn);
                lIn = null;

                // all done with this client, put it back for reuse
                MyApp.ftpDownloader.releaseClient(lClient, pHost, pUser, pDir);

                return lOut;

            } catch (IOException e) {
                if (lClient != null) {
                    try {
                        lClient.disconnect();
                    } catch (Exception ex) {
                        // unimportant
                    }
                }
                // On the first failure the streams are closed, the partial temp file is deleted
                // and the loop repeats on a new connection; if the failing attempt already used a
                // fresh connection, the error is rethrown.
                if (lSecondTry == false) {
                    lSecondTry = true;
                    if (MyApp.debuggable) Log.e("SunWatcher", "FtpHandler.execute: lSecondTry because Exception: ", e);
                    SettingsHelper.closeQuietly(lPreOut);
                    lPreOut = null;
                    SettingsHelper.closeQuietly(lIn);
                    lIn = null;
                    SettingsHelper.deleteQuietly(lTempFile);
                    continue;
                }
                else {
                    throw e;
                }
            }
            finally {
                // Runs on return, rethrow and continue alike, so each attempt ends by closing its
                // streams and deleting its temp file.
                SettingsHelper.closeQuietly(lPreOut);
                lPreOut = null;
                SettingsHelper.closeQuietly(lIn);
                lIn = null;
                SettingsHelper.deleteQuietly(lTempFile);
            }
        }
    }
}
