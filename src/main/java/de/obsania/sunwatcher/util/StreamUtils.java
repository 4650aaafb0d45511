/*
 * Copies all bytes from an input stream to an output stream and returns how many were copied.
 */
package de.obsania.sunwatcher.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;

public final class StreamUtils {

	private static final DecimalFormat KWH_FORMAT = new DecimalFormat("0.00 kWh");
	private static final DecimalFormat WH_FORMAT = new DecimalFormat("0 Wh");
	
	private static final DecimalFormat GB_FORMAT = new DecimalFormat("0.00 GB");
	private static final DecimalFormat MB_FORMAT = new DecimalFormat("0.00 MB");
	private static final DecimalFormat KB_FORMAT = new DecimalFormat("0 KB");
	
	private static final char[] HEX_DIGITS = new char[] { '0', '1', '2',
			'3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
	
	
	public static long copy(final InputStream input, final OutputStream output)
			throws IOException {

		long count = 0;
		int n;

		final byte[] buffer = new byte[4 * 1024];

		// read returns -1 at end of stream; only the n bytes just read are written, because a read
		// may fill part of the buffer. Neither stream is closed here.
		while (-1 != (n = input.read(buffer))) {
			output.write(buffer, 0, n);
			count += n;
		}

		return count;
	}

}
