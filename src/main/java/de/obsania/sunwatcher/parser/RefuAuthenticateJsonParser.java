/*
 * Maps the stream's JSON directly onto a RefuAuthenticate through Gson and returns it unchanged.
 * No fields are checked, and empty input yields null.
 */
package de.obsania.sunwatcher.parser;

import com.google.gson.Gson;
import de.obsania.sunwatcher.model.refulog.RefuAuthenticate;

import java.io.InputStream;
import java.io.InputStreamReader;

public class RefuAuthenticateJsonParser extends BaseProcessor<RefuAuthenticate>
{
	@Override
	RefuAuthenticate parse(InputStream inputStream)
	{
		return parseRefuAuthenticate(inputStream);
	}
	
	RefuAuthenticate parseRefuAuthenticate(
			final InputStream inputStream
			)
   {
		return new Gson().fromJson(new InputStreamReader(inputStream),RefuAuthenticate.class);
   }
}
