package com.megvii.apo.scheduler;

/**
 * A job that TaskScheduler runs again once its period has passed since the last run.
 */
public class Task {

	/**
	 * The work a task does on the scheduler's thread.
	 */
	public interface Job {
		void execute();
	}

	// 执行周期(单位:分钟)
	private final long	period;

	private final Job	job;

	/**
	 * 0 until setLastRunTime is first called.
	 */
	private long		lastRunTime;

	public Task(long period, Job job) {
		// period is in minutes and lastRunTime in milliseconds; a period of 30 is 1,800,000 ms.
		this.period = period;
		this.job = job;
	}

	/**
	 * The period in minutes.
	 */
	public long getPeriod() {
		return period;
	}

	/**
	 * The time of the last run in epoch milliseconds; 0 before the first.
	 */
	public long getLastRunTime() {
		return lastRunTime;
	}

	public void setLastRunTime(long lastRunTime) {
		this.lastRunTime = lastRunTime;
	}

	public Job getJob() {
		return job;
	}
}
