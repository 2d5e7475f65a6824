/*
 * Runs submitted tasks one at a time on a single daemon thread. Before running, each task polls a
 * caller-supplied condition every 250 ms until the condition allows it to proceed. Each execute
 * call wraps the task, submits it and records its Future keyed by the original Runnable, so the
 * same Runnable is not queued again while its earlier submission is unfinished. Finished futures
 * are pruned lazily whenever the store is queried, so the count and the duplicate check only see
 * work that is pending or running.
 */
package com.ur.util.concurrent;

import com.ur.lang.Defense;
import com.ur.util.Waiting;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class ConditionalSingleThreadExecutor implements Executor {

	public interface ExecuteWhen {
		boolean canExecute();
	}
	
	/**
	 * Shared by all instances and incremented once for each thread the factory creates, to give
	 * each worker a numbered name.
	 */
	private static int counter = 0;
	
	private final FutureStore futures = new FutureStore();
	private final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
		public Thread newThread(Runnable r) {
		     Thread result = Executors.defaultThreadFactory().newThread(r);
		     result.setName("ConditionalSingleThreadExecutor-" + ++counter);
		     // A daemon thread, so a task still waiting on its condition does not keep the JVM
		     // alive.
		     result.setDaemon(true);
		     return result;
		}
	});
	
	private final ExecuteWhen executeWhen;
	
	public ConditionalSingleThreadExecutor() {
		this(new ExecuteWhen() {
			public boolean canExecute() {
				return true;
			};
		});
	}
	
	public ConditionalSingleThreadExecutor(ExecuteWhen conditionWhenRunning) {
		Defense.notNull(conditionWhenRunning, "ExecuteWhen cannot be null");
		this.executeWhen = conditionWhenRunning;
	}
	
	@Override
	public synchronized void execute(Runnable command) {
		if(!futures.contains(command)) {
			Future<?> future = executor.submit(new WaitForConditionAndRun(command));			
			futures.register(command, future);
		}
	}

	public int itemsEnqueued() {
		return futures.futureCount();
	}
	
	public boolean isEmpty() {
		if(futures.futureCount() == 0) {
			return true;
		}
		return false;
	}
	
	/**
	 * Cancels without interrupting, so a task already running finishes. Queued tasks become done
	 * and are dropped on the next query.
	 */
	public void clearQueue() {
		futures.cancel();
	}
	
	private class WaitForConditionAndRun implements Runnable {

		private final Runnable target;
		
		WaitForConditionAndRun(Runnable target) {
			this.target = target;
		}
		
		@Override
		public void run() {
			// This loop runs on the executor's only thread, so while the condition stays false
			// every later task waits behind this one.
			while(!executeWhen.canExecute()) {
				Waiting.pause(250L, TimeUnit.MILLISECONDS);
			}
			target.run();
		}
	}
	
	private static class FutureStore {
		
		private final Map<Runnable, Future<?>> futures = new ConcurrentHashMap<Runnable, Future<?>>();
		
		public void register(Runnable command, Future<?> future) {
			removeDoneFutures();
			futures.put(command, future);
		}
		
		public boolean contains(Runnable command) {
			removeDoneFutures();
			return futures.keySet().contains(command);
		}
		
		public int futureCount() {
			removeDoneFutures();
			return futures.size();
		}
		
		public void cancel() {
			removeDoneFutures();
			for(Future<?> each : futures.values()) {
				each.cancel(false);
			}
		}
		
		private void removeDoneFutures() {
			Iterator<Map.Entry<Runnable, Future<?>>> iterator = futures.entrySet().iterator();
			while(iterator.hasNext()) {
				Map.Entry<Runnable, Future<?>> entry = iterator.next();
				if(entry.getValue().isDone()) {
					iterator.remove();
				}
			}
		}
	}
}
