/*
 * Deserializes a plant-list JSON response from a stream into a PlantListCall with Gson; parse only
 * delegates to parseList, and the result is not checked here.
 */
package de.obsania.sunwatcher.parser;

import com.google.gson.Gson;
import de.obsania.sunwatcher.model.suntrol.plants.PlantListCall;

import java.io.InputStream;
import java.io.InputStreamReader;

public class PlantListParser extends BaseProcessor<PlantListCall> {

	@Override
	PlantListCall parse(InputStream input) {
		return parseList(input);
	}
	
	
	PlantListCall parseList(InputStream input) {
		Gson gson = new Gson();
		return gson.fromJson(new InputStreamReader(input), PlantListCall.class);
	}
}
