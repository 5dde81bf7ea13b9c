/*
 * Runs tasks in order on one shared background thread: post queues a task now, postDelay queues it
 * after a delay in milliseconds, and null tasks are ignored.
 */
package com.dh.framework.manager;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ExecutorManager {

	/**
	 * The cast in postDelay relies on this being a scheduled executor service.
	 */
	private static Executor executors = Executors.newSingleThreadScheduledExecutor();

	public static void post(Runnable command) {
		if (command != null) {
			executors.execute(command);
		}
	}

	public static void postDelay(Runnable command, long delay) {
		if (command != null) {
			((ScheduledExecutorService) executors).schedule(command, delay, TimeUnit.MILLISECONDS);
		}
	}
	
}
