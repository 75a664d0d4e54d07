/*
 * Reports code 50 and collects its signal through a timed chain. It returns a completed null when
 * disabled, or when the override flag is set for a throwOnFailure task. Otherwise it runs
 * TimedCheckMapper from a completed null on the fallback executor, bounds it with
 * TimedCheckFlags.timeoutMillis, and maps any Exception to TimedCheckFallback.
 */
package app.core;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import common.Utils;
import settings.SettingsStore;

public final class OptionalTimedTask implements SignalCollector {

    public final SignalConfig settings;
    public final boolean enabled;
    public final boolean throwOnFailure;
    public final ResultExecutor fallbackExecutor;
    public final ScheduledExecutorService scheduler;

    public OptionalTimedTask(final SignalConfig settings,
                             final boolean enabled,
                             final boolean throwOnFailure,
                             final SerialResultExecutor fallbackExecutor,
                             final ScheduledExecutorService scheduler) {
        this.settings = settings;
        this.enabled = enabled;
        this.throwOnFailure = throwOnFailure;
        this.fallbackExecutor = fallbackExecutor;
        this.scheduler = scheduler;
    }

    @Override
    public final int getCode() {
        return 50;
    }

    @Override
    public final PendingResult execute() {
        // Runs before the enabled check, and both early exits return the same completed null, so
        // the override only changes tasks built with throwOnFailure true.
        if (((Boolean) SettingsStore.instance.reader.read(
                FlagRegistry.timedCheckOverride)).booleanValue() && throwOnFailure) {
            return Utils.completed(null);
        }
        if (!enabled) {
            return Utils.completed(null);
        }
        // Starts from an already-completed null so the mapper runs at once on fallbackExecutor.
        PendingResult task = Utils.completed(null);
        task = Utils.chain(
                task,
                TimedCheckMapper.instance,
                fallbackExecutor);
        // Unlike DelayedCheckTask, this timeout isn't gated by a flag; the scheduler supplies the
        // timer.
        task = Utils.withTimeout(
                task,
                ((Long) TimedCheckFlags.timeoutMillis.value()).longValue(),
                TimeUnit.MILLISECONDS,
                scheduler);
        return Utils.recover(
                task,
                Exception.class,
                new TimedCheckFallback(this),
                fallbackExecutor);
    }
}
