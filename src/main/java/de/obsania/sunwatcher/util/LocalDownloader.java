/*
 * Reads data files from a directory on the device and parses them, taking the directory from the
 * localDir field of a facility or a connection. The public download methods wrap the fetch methods
 * and return null on any exception, logging it first when MyApp.debuggable is set. Both paths end
 * in downloadFromDir, which checks its inputs and passes the resolved file to FileProcessor.
 */
package de.obsania.sunwatcher.util;

import android.content.Context;
import android.util.Log;

import de.obsania.sunwatcher.MyApp;
import de.obsania.sunwatcher.model.AppSettings;
import de.obsania.sunwatcher.model.Connection;
import de.obsania.sunwatcher.parser.Parser;

import java.io.File;
import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

/**
 * LocalDownloader class
 *
 * reads data files from a local directory and parses them,
 * the same way the FTP downloader does for remote files
 *
 */
public class LocalDownloader implements DownloadSource {

    // not used
    private final Context context;

    public LocalDownloader(Context pContext) {
        context = pContext;
    }

    /**
     * Never throws: any exception from fetchFacility, such as a null facility or an empty path, is
     * logged when debuggable and turned into null.
     */
    @Override
    public <T> T downloadFacility(
            AppSettings pFacility,
            final String pDataPath, final Parser<T> pProcessor
    ) {
        T lRes = null;
        try {
            lRes = fetchFacility(pFacility, pDataPath, pProcessor);
        }
        catch (Exception e) {
            if (MyApp.debuggable) Log.e("SunWatcher", "LocalDownloader.download: Exception:", e);
        }
        return lRes;
    }

    private <T> T fetchFacility(
            AppSettings pFacility,
            final String pDataPath, final Parser<T> pProcessor
    ) throws IOException {
        T lRet = null;

        if (pFacility == null) throw new ClientProtocolException("pFacility == null");
        // localDir is used as the local directory path.
        lRet = downloadFromDir(pFacility.localDir, pDataPath, pProcessor);

        return lRet;
    }

    /**
     * Works the same way as downloadFacility, but wraps fetchModel.
     */
    @Override
    public <T> T downloadModel(
            Connection pModel,
            final String pDataPath, final Parser<T> pProcessor
    ) {
        T lRes = null;
        try {
            lRes = fetchModel(pModel, pDataPath, pProcessor);
        }
        catch (Exception e) {
            if (MyApp.debuggable) Log.e("SunWatcher", "LocalDownloader.download: Exception:", e);
        }
        return lRes;
    }

    /**
     * Unlike downloadModel, this public variant lets the IOException reach the caller.
     */
    @Override
    public <T> T fetchModel(
            Connection pModel,
            final String pDataPath, final Parser<T> pProcessor
    ) throws IOException {
        T lRet = null;

        if (pModel == null) throw new ClientProtocolException("pModel == null");
        // localDir is read as a local directory path here.
        lRet = downloadFromDir(pModel.localDir, pDataPath, pProcessor);

        return lRet;
    }

    private <T> T downloadFromDir(
            String pLocalDir, String pDataPath,
            Parser<T> pProcessor
    ) throws IOException {
        T lOut = null;

        // A null or empty directory, a null or empty data path or a null parser all fail here,
        // before any file is touched.
        if (pLocalDir == null || pLocalDir.length() < 1) throw new ClientProtocolException("LocalDir is empty!");
        if (pDataPath == null || pDataPath.length() < 1) throw new ClientProtocolException("DataPath is empty!");
        if (pProcessor == null) throw new ClientProtocolException("pProcessor == null");

        File lLocalDir = new File(pLocalDir);
        // The directory must exist and be readable, but the data file itself may be missing.
        if (! lLocalDir.exists() || ! lLocalDir.canRead()) throw new ClientProtocolException("LocalDir does not exist or is not readable");

        // pDataPath is resolved relative to the directory, so "sub/data.csv" names a file inside
        // it.
        File lFile = new File(lLocalDir, pDataPath);

        // A missing data file gives null from FileProcessor rather than an exception.
        lOut = new FileProcessor<>(pProcessor)
                .readFile(lFile);

        return lOut;
    }

    public void release() {

    }
}
