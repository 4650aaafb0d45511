/*
 * Runs each subclass's parse step so that read always closes the stream and turns any exception
 * into a null result, logging it only when MyApp.debuggable is set.
 */
package de.obsania.sunwatcher.parser;

import android.util.Log;

import de.obsania.sunwatcher.MyApp;
import de.obsania.sunwatcher.util.SettingsHelper;

import java.io.IOException;
import java.io.InputStream;

public abstract class BaseProcessor<T> implements Parser<T> {
	@Override
	public T read(InputStream in) {
		T result = null;
		try {
			result = parse(in);
		} catch (Exception e) {
			if (MyApp.debuggable)
				Log.e("SunWatcher", "BaseProcessor.process: Exception!", e);
			result = null;
		} finally {
			SettingsHelper.closeQuietly(in);
		}
		return result;
	}

	abstract T parse(InputStream in) throws IOException;
}
