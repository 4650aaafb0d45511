/*
 * Decodes fixed-size little-endian binary records into a Series, filling points by position until
 * 132 records are read or the stream ends. Each record takes 40 bytes: two floats, twelve shorts
 * split into four three-element arrays, and eight skipped bytes.
 */
package de.obsania.sunwatcher.parser;

import de.obsania.sunwatcher.model.Series;
import de.obsania.sunwatcher.model.TimeSeriesPoint;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

public class BinaryDayProcessor extends BaseProcessor<Series> {

	@Override
	Series parse(InputStream in) throws IOException {
		return parseBinaryDay(in);
	}

	Series parseBinaryDay(InputStream in) throws IOException {
		Series result;
		DataInputStream din = new DataInputStream(in);
		int i;

		/*
		 * Format je Eintrag: 2 Floats - 12 Shorts - 8 Bytes (nicht benutzt),
		 * jeweils mit umgekehrter Byteorder
		 */

		result = new Series();
		result.points = new TimeSeriesPoint[144];
		TimeSeriesPoint m;

		byte[] bb = new byte[8];

		try {
			// An EOFException ends the loop early and keeps the points read so far; a record cut
			// off part-way is never stored, and slots after the last full record stay null.
			for (i = 0; i < 132; i++) {
				m = new TimeSeriesPoint();

				m.index = i;
				m.valueB = readFloat(din);
				m.valueC = readFloat(din);
				m.arrayD[0] = readShort(din);
				m.arrayD[1] = readShort(din);
				m.arrayD[2] = readShort(din);
				m.arrayE[0] = readShort(din);
				m.arrayE[1] = readShort(din);
				m.arrayE[2] = readShort(din);
				m.arrayF[0] = readShort(din);
				m.arrayF[1] = readShort(din);
				m.arrayF[2] = readShort(din);
				m.arrayG[0] = readShort(din);
				m.arrayG[1] = readShort(din);
				m.arrayG[2] = readShort(din);

				din.readFully(bb);

				result.points[i] = m;
			}
		} catch (EOFException eof) {
			/* OK, hier ist zuende. */
		}

		return result;
	}

	private short readShort(DataInputStream din) throws IOException {
		/* Bytes umkehren! */
		return Short.reverseBytes(din.readShort());
	}

	/**
	 * DataInputStream reads big-endian, so reversing the int's bytes before reinterpreting its
	 * bits gives the little-endian float.
	 */
	private float readFloat(DataInputStream din) throws IOException {
		/* Bytes umkehren! */
		return Float.intBitsToFloat(Integer.reverseBytes(din.readInt()));
	}
}
