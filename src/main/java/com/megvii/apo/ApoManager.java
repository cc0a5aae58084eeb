package com.megvii.apo;

import android.content.Context;

import com.megvii.apo.scheduler.Task;
import com.megvii.apo.scheduler.TaskScheduler;

/**
 * Starts the device-fingerprint collection on TaskScheduler.
 */
public final class ApoManager {

	// 采集周期(单位:分钟)
	private static final long	PERIOD	= 30;

	private static ApoManager	instance;

	private final Context		context;

	private boolean				started;

	/**
	 * Keeps the application context, so an activity passed in is not held by the singleton.
	 */
	private ApoManager(Context context) {
		this.context = context.getApplicationContext();
	}

	/**
	 * The first caller's context is kept; later contexts are ignored.
	 */
	public static synchronized ApoManager getInstance(Context context) {
		if (instance == null) {
			instance = new ApoManager(context);
		}
		return instance;
	}

	/**
	 * Schedules the collection: it runs on the scheduler's thread at once and then every PERIOD
	 * minutes. Later calls do nothing, so repeated detections add no second task or polling chain.
	 */
	public synchronized void start() {
		if (started) {
			return;
		}
		started = true;
		final FingerprintCollector collector = FingerprintCollector.getInstance(context);
		// PERIOD is in minutes: 30 means a run every 1,800,000 ms.
		TaskScheduler.getInstance().addTask(new Task(PERIOD, new Task.Job() {
			@Override
			public void execute() {
				collector.collect();
			}
		})).setPeriodic(1).start();
	}
}
