/*
 * Deserializes the whole stream with Gson directly into a PlantInfoCall and returns it without
 * filtering or checks. Gson yields null for empty input.
 */
package de.obsania.sunwatcher.parser;

import com.google.gson.Gson;
import de.obsania.sunwatcher.model.pvlog.plantinfo.PlantInfoCall;

import java.io.InputStream;
import java.io.InputStreamReader;

public class PlantInfoJsonParser extends BaseProcessor<PlantInfoCall>
{
	@Override
	PlantInfoCall parse(InputStream inputStream)
	{
		return parsePlantInfo(inputStream);
	}
	
	PlantInfoCall parsePlantInfo(
			final InputStream inputStream
			)
   {
		return new Gson().fromJson(new InputStreamReader(inputStream),PlantInfoCall.class);
   }
}
