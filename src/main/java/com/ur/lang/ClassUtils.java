package com.ur.lang;

import com.ur.util.logging.Log;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ClassUtils
{
	public static boolean hasAnnotation(final Method method, final Class<? extends Annotation> annotation)
	{
		return getAnnotation(method, annotation) != null;
	}

	/**
	 * Returns the method's own annotation of that type, or null when it is absent.
	 */
	public static <T extends Annotation> T getAnnotation(final Method method, final Class<T> annotation)
	{
		return method.getAnnotation(annotation);
	}

	public static boolean isInstanceOfAny(final Object value, final Class<?>... types)
	{
		for (final Class<?> each : types)
		{
			if (each.isInstance(value))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Creates one instance per non-empty class name through its no-argument constructor. A name that cannot be
	 * loaded or instantiated is logged and skipped, so the result may be empty.
	 */
	@SuppressWarnings("unchecked")
	public static <T> Collection<T> getInstancesByName(final String... classNames)
	{
		final List<T> result = new ArrayList<T>();
		for (final String each : classNames)
		{
			if (each == null || each.trim().isEmpty())
			{
				continue;
			}
			try
			{
				result.add((T) Class.forName(each.trim()).getConstructor().newInstance());
			} catch (Exception e)
			{
				Log.warning("Failed to create an instance of " + each, e);
			}
		}
		return result;
	}
}
