/*
 * Starts each task in the set and registers a per-task TaskRunnable callback on the callback
 * executor. Once all returned futures complete, it runs a BatchResultCollector with the caller's
 * argument on the runner's executor. A trace span is begun before any task starts and is attached
 * to the combined future only when tracing is enabled.
 */
package app.core;

import android.content.Context;

import java.util.ArrayList;
import java.util.Set;
import java.util.concurrent.Executor;

import async.AsyncUtils;
import callbacks.TaskRunnable;

/**
 * Starts every signal task and combines their results into one future.
 *
 * <p>Traces the batch when tracing is enabled.
 */
public final class BatchRunner {
    public final Context context;
    public final Executor executor;
    public final Set tasks;

    public final TraceReporter listener;
    public final BatchCallbacks callbacks;

    public BatchRunner(
            Context context,
            TaskExecutor executor,
            Set tasks, TraceReporter listener, BatchCallbacks callbacks) {
        this.context = context;
        this.executor = executor;
        this.tasks = tasks;
        this.listener = listener;
        this.callbacks = callbacks;
    }

    public final CombinedFuture runAll(final Object arg) {
        final TraceSpan span = TraceSpans.create(context, 8);
        span.begin();
        final ArrayList<AsyncResult> futures = new ArrayList<>(tasks.size());
        // The unchecked cast means every element of tasks must be a SignalTask; otherwise the loop
        // throws ClassCastException on that element.
        for (SignalTask companion : (Set<SignalTask>) tasks) {
            final AsyncResult taskResult = companion.start();
            final SignalTask finalCompanion = companion;
            taskResult.addListener(new TaskRunnable(2, this, finalCompanion), AppExecutors.callbackExecutor);
            futures.add(taskResult);
        }

        final CombinedFuture future = AsyncUtils.whenAllComplete(futures).callAsync(
                new BatchResultCollector(arg, futures), executor);

        if (TraceConfig.isEnabled()) {
            TraceFinisher.attach(future, listener, span, false);
        }
        return future;
    }
}
