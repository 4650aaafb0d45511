/*
 * Reads 20-byte little-endian records into a MeasurementList until the stream ends: four shorts, a
 * float and eight skipped bytes, where the fourth short is read only to move past it.
 */
package de.obsania.sunwatcher.parser;

import de.obsania.sunwatcher.model.Measurement;
import de.obsania.sunwatcher.model.MeasurementList;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class BinarySeriesProcessor extends BaseProcessor<MeasurementList> {

	@Override
	MeasurementList parse(InputStream in) throws IOException {
		return parseBinarySeries(in);
	}

	MeasurementList parseBinarySeries(InputStream in) throws IOException {
		MeasurementList result;
		DataInputStream din = new DataInputStream(in);

		/*
		 * Vermutetes Format: short - short - short - short - float (value) byte
		 * - 8 Bytes (nicht benutzt)
		 */
		/* Sollte 20 bytes ergeben */

		result = new MeasurementList();
		result.measurements = new ArrayList<Measurement>();
		byte[] bb = new byte[8];
		Measurement m;
		try {
			// The loop has no other normal exit than EOFException; a record cut short is not
			// added, and an empty stream yields an empty list rather than null.
			for (;;) {
				m = new Measurement();
				m.inverter = readShort(din);
				m.month = readShort(din);
				m.year = readShort(din);
				readShort(din);
				m.energy = readFloat(din);
				din.readFully(bb);

				result.measurements.add(m);
			}
		} catch (EOFException eof) {
			/* OK, hier ist zuende */
			return result;
		}
	}

	/**
	 * Swaps the two bytes, e.g. 0x01 0x02 read as 0x0102 become 0x0201 = 513.
	 */
	private short readShort(DataInputStream din) throws IOException {
		/* Bytes umkehren! */
		return Short.reverseBytes(din.readShort());
	}

	private float readFloat(DataInputStream din) throws IOException {
		/* Bytes umkehren! */
		return Float.intBitsToFloat(Integer.reverseBytes(din.readInt()));
	}
}
