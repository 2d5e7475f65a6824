/*
 * Thread helpers. copyOf returns a copy of a shared value taken while holding the caller's lock.
 * The thread lookups scan all threads reachable from the root thread group, and getThreadByPrefix
 * searches them by name.
 */
package com.ur.util;

import com.ur.lang.ClassUtils;
import com.ur.lang.Defense;
import com.ur.util.logging.Log;

import java.lang.management.ManagementFactory;
import java.lang.management.ThreadMXBean;
import java.lang.reflect.Array;
import java.util.Arrays;

public class Synchronized
{
	public final static Class<?>[] THREAD_SAFE_TYPES = new Class<?>[]{Integer.class, Boolean.class, Short.class, Byte.class, Character.class, String.class, Enum.class};
	
	// Copying
	public static <T> T copyOf(Object sync, T value)
	{
		// Immutable wrappers and strings are returned as they are, without taking the lock.
		if(ClassUtils.isInstanceOfAny(value, THREAD_SAFE_TYPES))
			return value;
		synchronized(sync)
		{
		    // Primitive types
		    if(ClassUtils.isInstanceOfAny(value, char.class,Long.class))
		        return value;
		    if(value instanceof boolean[])
		        return (T) Arrays.copyOf((boolean[])value, Array.getLength(value));
		    if(value instanceof byte[])
		        return (T) Arrays.copyOf((byte[])value, Array.getLength(value));
		    if(value instanceof short[])
		        return (T) Arrays.copyOf((short[])value, Array.getLength(value));
		    if(value instanceof char[])
		        return (T) Arrays.copyOf((char[])value, Array.getLength(value));
		    if(value instanceof int[])
		        return (T) Arrays.copyOf((int[])value, Array.getLength(value));
		    if(value instanceof long[])
		        return (T) Arrays.copyOf((long[])value, Array.getLength(value));
		    if(value instanceof float[])
		        return (T) Arrays.copyOf((float[])value, Array.getLength(value));
		    if(value instanceof double[])
		        return (T) Arrays.copyOf((double[])value, Array.getLength(value));
		    // Misc object types
		    if(value instanceof Object[])
		    	return (T) Arrays.copyOf((Object[])value, Array.getLength(value));
		    // The array copies above are shallow: an Object[] copy shares its elements. clone is
		    // found with getDeclaredMethod, so the value's own class must declare it; otherwise
		    // the call throws and the original is returned after a warning.
		    if(value instanceof Cloneable)
			    try
			    {
			    	return (T) value.getClass().getDeclaredMethod("clone").invoke(value);
			    }
			    catch(Exception ex)
			    {
			    	Log.warning("Failed to invoke clone() method on "+value.getClass());
			    	return value;
			    }
		    else{
		    	return value;// This is dangerous.
		    }
		}
	}
	public static Thread getThreadByPrefix(String prefix)
	{
		Defense.notNull(prefix, "Null prefix");
		for(Thread each : getAllThreads())
			if(each.getName().startsWith(prefix))
				return each;
		// Returns the first match in enumeration order, or null when none matches.
		return null;
	}
	public static Thread[] getAllThreads()
	{
	    final ThreadGroup root = getRootThreadGroup();
	    final ThreadMXBean thbean = ManagementFactory.getThreadMXBean();
	    // The buffer starts at twice the reported thread count. If enumerate fills it completely,
	    // more threads may exist, so the loop doubles it again. For example, a count of 10 gives
	    // 20 slots; if 13 are found the loop stops and the copy trims the array to 13.
	    int nAlloc = thbean.getThreadCount();
	    int n = 0;
	    Thread[] threads;
	    do
	    {
	        nAlloc *= 2;
	        threads = new Thread[nAlloc];
	        n = root.enumerate(threads, true);
	    } while (n == nAlloc);
	    return Arrays.copyOf(threads, n);
	}
	private static ThreadGroup getRootThreadGroup()
	{
	    ThreadGroup tg;
	    // Climbs parent links from the current thread's group until the parent is null, which
	    // marks the root group.
	    ThreadGroup ptg = Thread.currentThread().getThreadGroup();
	    do
	    {
	        tg = ptg;
	    } while ((ptg = tg.getParent()) != null);
	    return tg;
	}
}
