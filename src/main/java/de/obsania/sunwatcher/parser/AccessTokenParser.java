/*
 * Deserializes an access-token JSON response from a stream into an AccessTokenCall with Gson;
 * parse only delegates to parseAccessToken, which reads with the platform default charset.
 */
package de.obsania.sunwatcher.parser;

import com.google.gson.Gson;
import de.obsania.sunwatcher.model.suntrol.token.AccessTokenCall;

import java.io.InputStream;
import java.io.InputStreamReader;

public class AccessTokenParser extends BaseProcessor<AccessTokenCall> {

	@Override
	AccessTokenCall parse(InputStream input) {
		return parseAccessToken(input);
	}
	
	
	AccessTokenCall parseAccessToken(InputStream input) {		
		Gson gson = new Gson();
		return gson.fromJson(new InputStreamReader(input), AccessTokenCall.class);
	}
		
}
