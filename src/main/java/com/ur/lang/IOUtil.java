package com.ur.lang;

import java.io.Closeable;
import java.io.IOException;

/**
 * Quiet, null-safe closing.
 */
public class IOUtil
{
	public static void close(final Closeable closeable)
	{
		if (closeable != null)
		{
			try
			{
				closeable.close();
			} catch (IOException e)
			{
				// Ignore.
			}
		}
	}

	/**
	 * Closes the three streams of the process and destroys it.
	 */
	public static void close(final Process process)
	{
		if (process != null)
		{
			close(process.getInputStream());
			close(process.getOutputStream());
			close(process.getErrorStream());
			process.destroy();
		}
	}
}
