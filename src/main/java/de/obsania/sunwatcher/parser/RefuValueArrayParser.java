/*
 * Reads a JSON array of RefuValue objects from the stream with Gson, decoding text with the
 * platform default charset and leaving the stream open.
 */
package de.obsania.sunwatcher.parser;

import com.google.gson.Gson;

import de.obsania.sunwatcher.model.refulog.RefuValue;

import java.io.InputStream;
import java.io.InputStreamReader;

public class RefuValueArrayParser extends BaseProcessor<RefuValue[]> {
	
	@Override
	RefuValue[] parse(InputStream byteIn) { return readValues(byteIn); }
	
	RefuValue[] readValues(InputStream jsonIn) {
		Gson gson = new Gson();
		InputStreamReader inRead = new InputStreamReader(jsonIn);
		return gson.fromJson(inRead, RefuValue[].class);
	}

}
