/*
 * Deserializes a plant-detail JSON response from a stream into a PlantDetailCall with Gson; parse
 * only delegates to parseDetail, and the result is not checked here.
 */
package de.obsania.sunwatcher.parser;

import com.google.gson.Gson;
import de.obsania.sunwatcher.model.suntrol.plant.PlantDetailCall;

import java.io.InputStream;
import java.io.InputStreamReader;

public class PlantDetailParser extends BaseProcessor<PlantDetailCall> {
	
	@Override
	PlantDetailCall parse(InputStream input) {
		return parseDetail(input);
	}
	
	
	PlantDetailCall parseDetail(InputStream input) {
		Gson gson = new Gson();
		return gson.fromJson(new InputStreamReader(input), PlantDetailCall.class);
	}

}
