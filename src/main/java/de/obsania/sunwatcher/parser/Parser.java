/*
 * Declares a single read method that turns an input stream into a value of type T.
 */
package de.obsania.sunwatcher.parser;

import java.io.InputStream;

public interface Parser<T>
{
	public T read(InputStream inputStream);
}
