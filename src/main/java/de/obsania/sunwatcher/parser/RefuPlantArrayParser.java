/*
 * Reads a JSON array of RefuPlant objects from the stream with Gson, decoding text with the
 * platform default charset and leaving the stream open.
 */
package de.obsania.sunwatcher.parser;

import com.google.gson.Gson;

import de.obsania.sunwatcher.model.refulog.RefuPlant;

import java.io.InputStream;
import java.io.InputStreamReader;

public class RefuPlantArrayParser extends BaseProcessor<RefuPlant[]> {
	
	@Override
	RefuPlant[] parse(InputStream byteIn) { return readPlants(byteIn); }
	
	RefuPlant[] readPlants(InputStream jsonIn) {
		Gson gson = new Gson();
		InputStreamReader inRead = new InputStreamReader(jsonIn);
		return gson.fromJson(inRead, RefuPlant[].class);
	}

}
