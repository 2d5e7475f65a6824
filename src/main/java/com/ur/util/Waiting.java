package com.ur.util;

import java.util.concurrent.TimeUnit;

public class Waiting
{
	/**
	 * A condition that is polled until it holds.
	 */
	public static interface ItHappens
	{
		boolean itHappened();
	}

	/**
	 * Sleeps for the given time. An interrupt ends the pause early and keeps the thread's interrupt flag set.
	 */
	public static void pause(final long duration, final TimeUnit unit)
	{
		try
		{
			unit.sleep(duration);
		} catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
		}
	}
}
