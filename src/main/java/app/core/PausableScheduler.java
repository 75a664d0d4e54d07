/*
 * Pauses and resumes one delayed action through its ForegroundListener callback. Pausing cancels
 * the pending future and records how long it still had to wait; resuming reschedules the action
 * for that remaining time. Both branches change state only under the object's lock.
 */
package app.core;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import clock.SystemTimeSource;
import clock.TimeSource;
import runtime.Services;

public final class PausableScheduler implements ForegroundListener {

    public final ScheduledExecutorService executor;
    public final TimeSource clock;

    public ScheduledFuture pendingTask;

    /**
     * scheduledTimeMs and remainingMs use -1 for no known time.
     */
    public long scheduledTimeMs = -1L;

    public long remainingMs = -1L;

    public Runnable action = null;

    public boolean paused = false;

    public PausableScheduler(ScheduledExecutorService executor, SystemTimeSource clock) {
        this.executor = executor;
        this.clock = clock;
        // Registers with the foreground monitor as the ForegroundListener whose setPaused this
        // class implements.
        Services.instance.foregroundMonitor.register(this);
    }

    // true resumes a paused task with its remaining delay; false cancels it and keeps the remaining delay
    @Override
    public final void setPaused(boolean active) {
        if (active) {
            synchronized (this) {
                if (!paused) return;
                // Reschedules only if pausing cancelled a still-pending task with time left.
                // Example: paused at 7000 with scheduledTimeMs 10000 gives remainingMs 3000;
                // resuming at 20000 sets scheduledTimeMs to 23000 with a 3000 ms delay.
                if (remainingMs > 0 && pendingTask != null && pendingTask.isCancelled()) {
                    scheduledTimeMs = clock.now() + remainingMs;
                    pendingTask = executor.schedule(action, remainingMs, TimeUnit.MILLISECONDS);
                }
                paused = false;
            }
        } else {
            synchronized (this) {
                if (paused) return;
                if (pendingTask != null && !pendingTask.isDone()) {
                    pendingTask.cancel(true);
                    remainingMs = scheduledTimeMs - clock.now();
                } else {
                    // A task already done, or never scheduled, leaves nothing to resume, so the
                    // next resume schedules nothing.
                    remainingMs = -1;
                }
                paused = true;
            }
        }
    }
}
