/*
 * Wraps a Properties object with typed getters that fall back to a default, and tracks unsaved
 * edits by comparing against a snapshot. The snapshot is taken at construction and after each
 * successful store. The wrapped object is used directly, so edits made to it elsewhere also count
 * as changes.
 */
package com.ur.util;

import com.ur.lang.ClassUtils;
import com.ur.lang.PrimitiveUtils;
import com.ur.lang.StringUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Collection;
import java.util.Collections;
import java.util.Properties;

public class NiceProperties
{

	private Properties originalProperties;
	private Properties properties;

	public NiceProperties(Properties properties)
	{
		this.properties = properties;
		resetOriginalProperties();
	}

	public boolean hasChanges()
	{
		if (originalProperties.equals(properties))
		{
			return false;
		}
		else
		{
			return true;
		}
	}

	public boolean containsKey(String key)
	{
		return properties.containsKey(key);
	}

	public void setProperty(String key, String value)
	{
		properties.setProperty(key, value);
	}

	public boolean getBoolean(String key, boolean defaultValue)
	{

		if (properties.containsKey(key))
		{
			String booleanValue = properties.getProperty(key);
			// Only "true", in any letter case, gives true; other stored text such as "yes" gives
			// false rather than the default.
			return Boolean.parseBoolean(booleanValue);
		}
		else
		{
			return defaultValue;
		}
	}
	
	public int getInteger(String key, int defaultValue)
	{
		String intValue = properties.getProperty(key);
		
		try
		{
			// A missing key passes null, which throws and yields the default. Text like "12a" or a
			// value outside the int range does the same.
			return Integer.parseInt(intValue);
		}
		catch (Exception e)
		{
			return defaultValue;
		}
	}
	
	public long getLong(String key, long defaultValue)
	{
		String longValue = properties.getProperty(key);
		
		try
		{
			return Long.parseLong(longValue);
		}
		catch (Exception e)
		{
			return defaultValue;
		}
	}
	
	public float getFloat(String key, float defaultValue)
	{
		String floatValue = properties.getProperty(key);
		
		try
		{
			return Float.parseFloat(floatValue);
		}
		catch (Exception e)
		{
			return defaultValue;
		}
	}
	
	public double getDouble(String key, double defaultValue)
	{
		String doubleValue = properties.getProperty(key);
		
		try
		{
			return PrimitiveUtils.parseDouble(doubleValue, defaultValue);
		}
		catch (Exception e)
		{
			return defaultValue;
		}
	}
	
	//Its possible to parse a space separated list of class names to instances of the given classes 
	public <T> Collection<T> getClassInstances(String key, String... classNames)
	{
		String names = properties.getProperty(key);
		
		try
		{
			// Names are split on single spaces. A missing key makes names null, and the resulting
			// exception sends control to the fallback classNames. An empty result also falls back,
			// and if the fallback throws, an empty list is returned.
			Collection<T> instancesByName = ClassUtils.getInstancesByName(names.split(" "));
			if(instancesByName.isEmpty()){
				instancesByName = ClassUtils.getInstancesByName(classNames);
			}
			
			return instancesByName;
		}
		catch (Exception e)
		{
			try{
				return ClassUtils.getInstancesByName(classNames);
			}catch(Exception ex){
				return Collections.emptyList();
			}
		}
	}

	public String[] getStringArray(String key, String[] defaultValue)
	{
		String strings = properties.getProperty(key);
		
		try
		{
			return StringUtils.split(" ", strings);
		}
		catch (Exception e)
		{
			return defaultValue;
		}
	}
	
	public <T extends Enum<T>> T getEnum(String key, T defaultValue)
	{
		String enumValue = properties.getProperty(key);
		
		try
		{
			// Needs the exact constant name. A missing key or an unknown name throws and returns
			// the default; a null default also ends in the catch and returns null.
			return Enum.valueOf(defaultValue.getDeclaringClass(), enumValue);
		}
		catch (Exception e)
		{
			return defaultValue;
		}
	}
	
	public String getProperty(String key, String defaultValue)
	{
		return properties.getProperty(key, defaultValue);
	}

	public void store(OutputStream outStream) throws IOException
	{
		properties.store(outStream, "");
		
		// Runs only if store succeeded, so after a failed write hasChanges still reports the
		// edits.
		resetOriginalProperties();
	}
	public void store(Writer writer) throws IOException
	{
		properties.store(writer, "");
		
		resetOriginalProperties();
	}
	
	private void resetOriginalProperties()
	{
		originalProperties = new Properties();

		try
		{
			StringWriter writer = new StringWriter();

			// Round-tripping through text gives a snapshot that later setProperty calls cannot
			// alter. If this throws, the snapshot stays empty.
			properties.store(writer, "");

			originalProperties.load(new StringReader(writer.toString()));

		}
		catch (IOException ioex)
		{
		}
	}
	
}
