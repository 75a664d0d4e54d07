/*
 * Reports code 43 and collects its signal asynchronously. When two settings flags allow it, it
 * maps an already-completed null result through DelayedCheckMapper on the callback executor. It
 * optionally bounds that with a timeout on the scheduled executor and hands failures to
 * DelayedCheckFallback.
 */
package app.core;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import common.Utils;
import futures.SettableResult;
import settings.SettingsStore;

public final class DelayedCheckTask implements SignalCollector {

    public final SignalConfig config;
    public final ScheduledExecutorService executor;
    public final ResultExecutor callbackExecutor;

    public DelayedCheckTask(SignalConfig config, ScheduledExecutorService executor, SerialResultExecutor callbackExecutor) {
        this.config = config;
        this.executor = executor;
        this.callbackExecutor = callbackExecutor;
    }

    @Override
    public final int getCode() {
        return 43;
    }

    @Override
    public final PendingResult execute() {
        SettingsStore settings = SettingsStore.instance;
        // If either flag reads false, nothing is scheduled and the result is an already-completed
        // SignalResult holding null and -1.
        if (!(Boolean) settings.reader.read(FlagRegistry.delayedCheckEnabled)
                || !(Boolean) settings.reader.read(FlagRegistry.delayedCheckAllowed)) {
            return Utils.completed(new SignalResult(null, -1));
        }
        // Completed with null at once, so the transform runs as soon as callbackExecutor takes it.
        SettableResult settable = new SettableResult<>();
        settable.set(null);
        PendingResult impression =
                Utils.transform(ResultAdapters.adapt(settable), DelayedCheckMapper.instance, callbackExecutor);
        // Applied only when TimeoutFlags.timeoutEnabled is true; the length in milliseconds comes
        // from TimeoutFlags.timeoutMillis.
        if (((Boolean) TimeoutFlags.timeoutEnabled.value()).booleanValue()) {
            impression =
                    Utils.withTimeout(
                            impression,
                            ((Long) TimeoutFlags.timeoutMillis.value()).longValue(),
                            TimeUnit.MILLISECONDS,
                            executor);
        }
        // Failures of type Exception from the steps above go to DelayedCheckFallback, which is
        // given this task; other Throwables aren't caught here.
        return Utils.recover(
                impression,
                Exception.class,
                new DelayedCheckFallback(1, this),
                callbackExecutor);
    }
}
