/*
 * Wraps a Runnable with a priority and creation time so tasks can be ordered. run() submits the
 * runnable to d.a() for priority up to 6, otherwise to d.b(). A rejected submission raises the
 * priority number and reschedules this task through c.a after a delay. Cancelling sets a flag that
 * blocks any later submission and is forwarded to the submitted Future if one exists.
 */
package anet.channel.a;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

class PriorityTask implements Comparable, Runnable, Future {
    volatile Future<?> future;
    /**
     * Volatile so that a cancel from one thread is seen by run() on another.
     */
    volatile boolean cancelled;
    Runnable runnable;
    int priority;
    long createTime;

    @Override
    public int compareTo(Object obj) {
        return compare((PriorityTask) obj);
    }


    public PriorityTask(Runnable runnable, int priority) {
        this.runnable = null;
        this.priority = 0;
        this.createTime = System.currentTimeMillis();
        this.cancelled = false;
        this.future = null;
        this.runnable = runnable;
        // Negative priorities are clamped to 0.
        this.priority = priority < 0 ? 0 : priority;
        this.createTime = System.currentTimeMillis();
    }

    public int compare(PriorityTask priorityTask) {
        // Orders by ascending priority number; on a tie the later-created task compares smaller,
        // e.g. createTime 1500 against 1000 gives -500.
        return this.priority != priorityTask.priority ? this.priority - priorityTask.priority : (int) (priorityTask.createTime - this.createTime);
    }

    @Override
    public void run() {
        try {
            if (!this.cancelled) {
                if (this.priority <= 6) {
                    this.future = d.a().submit(this.runnable);
                } else {
                    this.future = d.b().submit(this.runnable);
                }
            }
        } catch (RejectedExecutionException e) {
            // executor is full: lower the priority and retry later
            this.priority++;
            // Example: priority 6 rejected becomes 7, waits 8 × 500 = 4000 ms, and is then sent to
            // d.b() since 7 > 6.
            c.a(this, (this.priority + 1) * 500, TimeUnit.MILLISECONDS);
        }
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        this.cancelled = true;
        if (this.future != null) {
            return this.future.cancel(mayInterruptIfRunning);
        }
        return true;
    }

    @Override
    public boolean isCancelled() {
        return this.cancelled;
    }

    @Override
    public boolean isDone() {
        // Always false, and get() always throws, so callers cannot wait on this wrapper for a
        // result.
        return false;
    }

    @Override
    public Object get() throws InterruptedException, ExecutionException {
        throw new RuntimeException("NOT SUPPORT!");
    }

    @Override
    public Object get(long timeout, TimeUnit timeUnit) throws InterruptedException, ExecutionException, TimeoutException {
        throw new RuntimeException("NOT SUPPORT!");
    }
}
