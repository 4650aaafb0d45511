/*
 * Takes FTP settings either from a plant's AppSettings or from a Connection, checks them and hands
 * each transfer to a new FtpFileDownloader. The download methods catch every exception and return
 * null, while fetchModel passes exceptions on. Separately, callers can park connected FTPClients
 * with releaseClient and take them back with acquireClient, using the same host, user and remote
 * directory, which connectionKey joins into one pool key. acquireClient first expires entries
 * older than 60 s, and closeAllClients logs out and disconnects everything still pooled.
 */
package de.obsania.sunwatcher.util;

import android.content.Context;
import android.util.Log;

import de.obsania.sunwatcher.MyApp;
import de.obsania.sunwatcher.model.AppSettings;
import de.obsania.sunwatcher.model.Connection;
import de.obsania.sunwatcher.parser.Parser;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.client.ClientProtocolException;

/**
 * Runs downloads through FtpFileDownloader and keeps pools of reusable clients keyed by host, user
 * and remote directory. The pools are touched only under lock.
 */
public class FtpDownloader implements DownloadSource {
    private final Object lock = new Object();
    /**
     * Maps each connectionKey to its pooled entries in release order, oldest first.
     */
    private HashMap<String, ArrayList<FtpClientEntry>> clientPools = new HashMap<String, ArrayList<FtpClientEntry>>();

    private final Context context;

    public FtpDownloader(final Context context) {
        super();
        this.context = context;
    }

    /**
     * Swallows any exception, logging it only in debuggable builds, and returns null instead.
     */
    @Override
    public <T> T downloadFacility(final AppSettings pAnlage, final String pRemoteFilename, final Parser<T> pProcessor) {
        T result = null;
        try {
            result = fetchFacility(pAnlage, pRemoteFilename, pProcessor);
        } catch (Exception e) {
            if (MyApp.debuggable)
                Log.e("SunWatcher", "FtpDownloader.download: Exception:", e); //$NON-NLS-1$
        }
        return result;
    }

    /**
     * ftpHost is passed as the host and ftpRemoteDir as the data path.
     */
    private <T> T fetchFacility(final AppSettings pAnlage, final String pRemoteFilename, final Parser<T> pProcessor) throws Exception {
        if (pAnlage == null)
            throw new ClientProtocolException("pFacility == null");
        return download(pAnlage.ftpHost, pAnlage.userName, pAnlage.password, pAnlage.ftpRemoteDir, pRemoteFilename, pProcessor);
    }

    /**
     * Same catch-and-null wrapper as downloadFacility, around fetchModel.
     */
    @Override
    public <T> T downloadModel(final Connection model, final String pRemoteFilename, final Parser<T> pProcessor) {
        T result = null;
        try {
            result = fetchModel(model, pRemoteFilename, pProcessor);
        } catch (Exception e) {
            if (MyApp.debuggable)
                Log.e("SunWatcher", "FtpDownloader.download: Exception:", e); //$NON-NLS-1$
        }
        return result;
    }

    /**
     * Unlike downloadModel, lets the failure reach the caller.
     */
    @Override
    public <T> T fetchModel(final Connection model, final String pRemoteFilename, final Parser<T> pProcessor) throws Exception {
        if (model == null)
            throw new ClientProtocolException("pModel == null");
        // The Connection's fileName is passed on as the data path.
        return download(model.ftpUrl, model.userName, model.userPassword, model.fileName, pRemoteFilename, pProcessor);
    }

    /**
     * Host, remote filename and parser must be non-empty. User, password and data path are passed
     * on unchecked. Each call builds a new FtpFileDownloader.
     */
    private <T> T download(final String pFtp, final String pUser, final String pPassword, final String pDataPath, final String pRemoteFilename, final Parser<T> pProcessor) throws Exception {
        T result = null;
        // Checks run in order: host, then remote filename, then parser. The first one that fails
        // decides the exception text.
        if ((pFtp == null) || (pFtp.length() < 1))
            throw new ClientProtocolException("FtpHost is empty!");
        if ((pRemoteFilename == null) || (pRemoteFilename.length() < 1))
            throw new ClientProtocolException("DataPath is empty!");
        if (pProcessor == null)
            throw new ClientProtocolException("pProcessor == null");

        // A new helper per call, so no parser state carries over between downloads.
        final FtpFileDownloader<T> helper = new FtpFileDownloader<T>(pProcessor);
        result = helper.download(pFtp, pUser, pPassword, pDataPath, pRemoteFilename);

        return result;
    }

    /**
     * Logout and disconnect each sit in their own try, so a failed logout still disconnects. Lists
     * are emptied, but their keys stay in the map.
     */
    public void closeAllClients() {
        synchronized (lock) {
        for (ArrayList<FtpClientEntry> alt : clientPools.values()) {
            // Removing from the end keeps the remaining indices valid during the loop.
            for (int i = alt.size() - 1; i >= 0; --i) {
                FtpClientEntry entry = alt.remove(i);
                try {
                    entry.client.logout();
                } catch (Exception ex) {
                }
                try {
                    entry.client.disconnect();
                } catch (Exception ex) {
                }
            }
        }
        }
    }

    /**
     * Returns a pooled client for the same host, user and remote directory, or null when none is left.
     * Before the lookup, entries older than 60000 ms (60 s) are closed and removed from every
     * pool.
     */
    public org.apache.commons.net.ftp.FTPClient acquireClient(final String pHost, final String pUser, final String pRemoteDir) {
        synchronized (lock) {
            final long now = System.currentTimeMillis();

            // Erst alte/veraltete Clients schliessen!
            for (String key : clientPools.keySet()) {
                final ArrayList<FtpClientEntry> alt = clientPools.get(key);
                if (MyApp.debuggable)
                    Log.i("SunWatcher", "FtpDownloader.getFTPClient: " //$NON-NLS-1$
                            + key + " -> " + ((alt != null) ? alt.size() : "null")); //$NON-NLS-1$ //$NON-NLS-2$
                if (alt != null) {
                    // Walking backwards means remove(i) never shifts an entry that has not been
                    // checked yet.
                    for (int i = alt.size() - 1; i >= 0; --i) {
                        FtpClientEntry entry = alt.get(i);
                        // createdAt is stamped when the client is released, so age counts from its
                        // last return to the pool. For example, a client released at t=0 is closed
                        // by any acquire after t=60000.
                        if ((now - entry.createdAt) > 60000) {
                            if (MyApp.debuggable)
                                Log.i("SunWatcher", " -> begin remove(" + i + ")"); //$NON-NLS-1$ //$NON-NLS-2$

                            try {
                                entry.client.logout();
                            } catch (Exception ex) {
                            }
                            try {
                                entry.client.disconnect();
                            } catch (Exception ex) {
                            }
                            alt.remove(i);

                            if (MyApp.debuggable)
                                Log.i("SunWatcher", " <- end remove(" + i + ")"); //$NON-NLS-1$ //$NON-NLS-2$
                        }
                    }
                }
            }

            // Nach Client suchen
            final String key = connectionKey(pHost, pUser, pRemoteDir);
            final ArrayList<FtpClientEntry> alt = clientPools.get(key);
            org.apache.commons.net.ftp.FTPClient client = null;
            if (alt != null && alt.size() > 0) {
                // remove(0) hands out the entry that has waited longest. It also takes the entry
                // out of the pool, so no second caller gets the same client until it is released
                // again.
                FtpClientEntry entry = alt.remove(0);
                if (entry != null) {
                    client = entry.client;
                }
            }

            if (MyApp.debuggable)
                Log.i("SunWatcher", "FtpDownloader.getFTPClient: " + key + " -> " + ((client != null) ? "use existing FTPClient" : "create new instance")); //$NON-NLS-1$ //$NON-NLS-2$

            // A null result tells the caller to create and connect its own FTPClient.
            return client;
        }
    }

    /**
     * A null client is ignored. The first release for a key creates its list, and each release
     * appends a fresh entry with the current time.
     */
    public void releaseClient(final org.apache.commons.net.ftp.FTPClient ftpClient, final String pHost, final String pUser, final String pRemoteDir) {
        if (ftpClient != null) {
            synchronized (lock) {
                final String key = connectionKey(pHost, pUser, pRemoteDir);
                ArrayList<FtpClientEntry> alt = clientPools.get(key);
                if (alt == null) {
                    alt = new ArrayList<FtpClientEntry>();
                    clientPools.put(key, alt);
                }
                alt.add(new FtpClientEntry(this, ftpClient));
            }
        }
    }

    /**
     * For example, host "h", user "u" and remote directory "p" give "H:h,U:u,R:p". The "" + turns null
     * into "null", so a null value and the text "null" share one key.
     */
    private String connectionKey(final String pHost, final String pUser, final String pRemoteDir) {
        StringBuffer sb = new StringBuffer();
        sb.append("H:").append("" + pHost);//$NON-NLS-1$
        sb.append(",U:").append("" + pUser);//$NON-NLS-1$
        sb.append(",R:").append("" + pRemoteDir);//$NON-NLS-1$
        return sb.toString();
    }
}
