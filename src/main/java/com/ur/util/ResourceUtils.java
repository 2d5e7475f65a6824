package com.ur.util;

import java.io.File;
import java.net.URL;

/**
 * Provides helper methods to load resources such as images in a cleaner way.
 *
 */
public class ResourceUtils {
	public static URL getResource(Class<?> aClass, String path, String... input)
	{
		// path is a format pattern filled from input. For example, "/img/%s.png" with "ok" gives
		// "/img/ok.png". A literal % must be written %%.
		String cleanPath = String.format(path, (Object[])input);
		return aClass.getResource(cleanPath);
	}
	public static File getResourceFile(Object instance, String path, String... input)
	{
		return getResourceFile(instance.getClass(), path, input);
	}
	public static File getResourceFile(Class<?> aClass, String path, String... input)
	{
		return URLUtils.getFile(getResource(aClass, path, input));
	}
}
