/*
 * Signal task whose start() returns a CombinedFuture over two already completed null futures,
 * combined by SignalResultCombiner on the default executor.
 */
package app.core;

import async.AsyncUtils;
import flags.FlagRegistry;

/**
 * Signal task whose result combines two immediately completed futures.
 */
public final class SignalTaskFactory implements SignalTask {
    public final SchedulingExecutor scheduler;

    public SignalTaskFactory(TaskExecutor executor) {
        this.scheduler = executor;
    }

    @Override
    public final AsyncResult start() {
        final CompletedFuture future = AsyncUtils.immediateFuture(null);
        final CompletedFuture future2;

        FlagDefinition flag = FeatureFlags.signalTaskFlag;

        // The flag value is unboxed, so the reader must return a non-null Boolean; when it is
        // false, the first future is reused as future2 instead of creating another.
        if (((Boolean) FlagRegistry.instance.reader.read(flag)).booleanValue()) {
            future2 = AsyncUtils.immediateFuture(null);
        } else {
            future2 = future;
        }
        final CompletedFuture future3 = AsyncUtils.immediateFuture(null);
        return new CombinedFuture(
                FixedList.copyOf(new AsyncResult[]{future2, future3}), true, AppExecutors.defaultExecutor,
                new SignalResultCombiner(future2, future3));
    }

    @Override
    public final int getTaskId() {
        return 47;
    }
}
