/*
 * Checks that a task whose job throws does not stop the scheduler from running the next queued
 * task.
 */
package com.megvii.apo.scheduler;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The scheduler that runs the device-fingerprint collection on its own thread. */
@RunWith(RobolectricTestRunner.class)
public class TaskSchedulerTest {

    @Test
    public void aJobThatThrowsDoesNotStopTheTasksAfterIt() throws Exception {
        final CountDownLatch ran = new CountDownLatch(1);
        // addTask returns the scheduler, so both tasks are chained before start; the first job's
        // exception must not keep the second from running.
        TaskScheduler.getInstance().addTask(new Task(30, new Task.Job() {
            @Override
            public void execute() {
                throw new IllegalStateException("collection failed");
            }
        })).addTask(new Task(30, new Task.Job() {
            @Override
            public void execute() {
                ran.countDown();
            }
        })).start();
        // The wait is bounded at five seconds; a false return means the second job never ran.
        assertTrue(ran.await(5, TimeUnit.SECONDS));
    }
}
