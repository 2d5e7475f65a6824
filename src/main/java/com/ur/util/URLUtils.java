package com.ur.util;

import java.io.File;
import java.net.URISyntaxException;
import java.net.URL;

public class URLUtils
{
	/**
	 * Returns the file of a file: URL with escapes such as %20 decoded, or null for null.
	 */
	public static File getFile(URL url)
	{
		if (url == null)
			return null;
		try
		{
			return new File(url.toURI());
		}
		catch (URISyntaxException e)
		{
			return new File(url.getPath());
		}
	}
}
