/*
 * Opens a local file as a buffered stream, hands it to the parser and returns the parsed value, or
 * null when the file does not exist.
 */
package de.obsania.sunwatcher.util;

import de.obsania.sunwatcher.parser.Parser;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.client.ClientProtocolException;

/**
 * FileProcessor class
 *
 * reads a local file and passes its content to the parser,
 * a missing file gives null
 *
 */
public class FileProcessor<T> {

    final Parser<T> processor;

    public FileProcessor(Parser<T> pProcessor) {
        processor = pProcessor;
    }

    public T readFile(File pFile) throws IOException {
        T lOut = null;

        // A null file, or an existing file that can't be read, fails with ClientProtocolException,
        // an IOException, instead of yielding null.
        if (pFile == null) throw new ClientProtocolException("pFile == null");
        if (pFile.exists()) {
            if (! pFile.canRead()) throw new ClientProtocolException("pFile not readable");
            InputStream lIn = null;
            try {
                lIn = new BufferedInputStream(new FileInputStream(pFile));
                lOut = processor.read(lIn);
            }
            finally {
                // Runs even when the parser throws, so the file handle is closed on every exit.
                SettingsHelper.closeQuietly(lIn);
            }
        }

        return lOut;
    }
}
