package com.ur.util;

/**
 * Provides generic methods that can be used to handle application versions.
 * All versions follow the semantic: X.Y.
 */
public interface SimpleVersion
{
	int getMajor();
	int getMinor();
	public class Parser
	{
		/**
		 * Matches a version string against the given class constants. Versions for string constants are assumed to follow the semantic X.Y.
		 */
		public static <T extends SimpleVersion> T parseVersionString(String versionString, T... possibleVersions)
		{
			int major=0;
			int minor=0;
			try
			{
				// Only the first two parts are read, so "2.1.7" matches 2.1. A missing minor or a
				// non-numeric part gives IllegalArgumentException.
				String[] components = versionString.split("\\.");
				major=Integer.parseInt(components[0]);
				minor=Integer.parseInt(components[1]);
			}
			catch(Exception ex)
			{
				throw new IllegalArgumentException("Version string \""+versionString+"\" could not be parsed");
			}
			
			// The first match in argument order wins.
			for(T each : possibleVersions)
			{
				if(each.getMajor() == major && each.getMinor() == minor)
					return each;
			}
			throw new IllegalArgumentException("Unknown version: "+versionString);
		}
	}
}
