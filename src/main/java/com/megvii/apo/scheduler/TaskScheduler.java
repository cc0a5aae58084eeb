/*
 * Runs queued jobs on one background thread started when the scheduler is built, then reruns each
 * one once its own period in minutes has passed. addTask puts a task in pendingTasks. Each
 * checkTasks pass first moves every due task from runningTasks back to pendingTasks, then runs
 * every pending job, stamps its run time and returns it to runningTasks. start posts the first
 * pass. If setPeriodic was given a nonzero value, each pass reposts itself one minute later;
 * otherwise only one pass runs.
 */
package com.megvii.apo.scheduler;

import android.os.Handler;
import android.os.HandlerThread;

import com.megvii.apo.util.ErrorLogger;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 任务调度器
 * 
 */
public final class TaskScheduler {

	public static final class InstanceHolder {
		private static final TaskScheduler	instance	= new TaskScheduler();
	}

	public static final TaskScheduler getInstance() {
		return InstanceHolder.instance;
	}

	// 最新轮询周期(单位:分钟)
	private long								periodic;

	// 空闲任务
	private CopyOnWriteArrayList<Task>			runningTasks;

	// 待执行任务
	private CopyOnWriteArrayList<Task>			pendingTasks;

	// 到期任务
	private CopyOnWriteArrayList<Task>			dueTasks;

	// 工作线程,用于消息传递
	private HandlerThread						workerThread;

	private Handler								handler;

	private TaskScheduler() {
		init();
	}

	/**
	 * 内部初始化
	 */
	public void init() {
		try {
			runningTasks = new CopyOnWriteArrayList<Task>();
			pendingTasks = new CopyOnWriteArrayList<Task>();
			dueTasks = new CopyOnWriteArrayList<Task>();
			workerThread = new HandlerThread("di");
			workerThread.start();
			handler = new Handler(workerThread.getLooper());
		} catch (Throwable e) {
			ErrorLogger.log(e);
		}
	}

	/**
	 * 设置轮训时间
	 * 
	 * @param periodic
	 *            非零时启用轮询,周期固定为1分钟;为零时只执行一次
	 */
	public TaskScheduler setPeriodic(long periodic) {
		// Any nonzero value, negative included, gives a one-minute poll, so setPeriodic(15) still
		// checks every minute; each task's own period decides whether it runs.
		if (periodic != 0) {
			this.periodic = 1;
		} else {
			this.periodic = 0;
		}
		return this;
	}

	/**
	 * 开始轮询
	 */
	public void start() {
		// Each call begins a separate chain of passes, so calling start twice makes the tasks get
		// checked twice per minute.
		handler.post(checkRunnable);
	}

	private Runnable	checkRunnable	= new Runnable() {
											@Override
											public void run() {
												checkTasks();
												// periodic is read after every pass, so setting it
												// to zero later stops the loop after the current
												// pass.
												if (periodic > 0) {
													handler.postDelayed(this, periodic * 1000 * 60);
												}
											}
										};

	/**
	 * 调度时，检测任务池，判断是否有到期任务等待执行
	 */
	private void checkTasks() {
		try {
			// dueTasks is reused as scratch twice: first for the tasks moved from running to
			// pending, then, after the clear below, for the pending tasks that were run.
			dueTasks.clear();
			if (runningTasks.size() > 0) {
				for (Task task : runningTasks) {
					if (isDue(task)) {
						dueTasks.add(task);
						pendingTasks.add(task);
					}
				}
			}
			synchronized (runningTasks) {
				runningTasks.removeAll(dueTasks);
			}
			if (!pendingTasks.isEmpty()) {
				dueTasks.clear();
				for (Task task : pendingTasks) {
					task.setLastRunTime(System.currentTimeMillis());
					// A job that throws is only logged, so the tasks after it still run and the
					// pending list is still emptied.
					try {
						task.getJob().execute();
					} catch (Throwable ex) {
						ErrorLogger.log(ex);
					}
					dueTasks.add(task);
					// The stamp is taken again after the job finishes; isDue measures from this
					// later time, so a task's period counts from the end of its last run.
					task.setLastRunTime(System.currentTimeMillis());
					runningTasks.add(task);
				}
				synchronized (pendingTasks) {
					pendingTasks.removeAll(dueTasks);
				}
			}
		} catch (Throwable ex) {
			ErrorLogger.log(ex);
		}
	}

	/**
	 * 判断到期任务
	 * 
	 * @return true:任务到期
	 */
	private boolean isDue(Task task) {
		long elapsed = System.currentTimeMillis() - task.getLastRunTime();
		// The period is in minutes: a period of 5 is due once 300000 ms have passed since the last
		// stamp, and a period of 0 is due on every pass.
		return task.getPeriod() * 60000L <= elapsed;
	}

	/**
	 * 添加任务到任务池
	 */
	public TaskScheduler addTask(Task task) {
		try {
			// A new task runs on the next pass whatever its period, and only then joins the
			// periodic checks.
			pendingTasks.add(task);
		} catch (Throwable e) {
			ErrorLogger.log(e);
		}
		return this;
	}
}
