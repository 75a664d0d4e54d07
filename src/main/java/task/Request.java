package task;

import android.os.Handler;

import app.task.TaskRunner;

/**
 * A piece of work of the save pipeline: P its parameters, R its result, X unused. Its result goes
 * to callback on the main thread; progress goes to progressHandler (what 1, arg1 the percentage).
 */
public abstract class Request<P, R, X> {
    public RequestCallback<R> callback;
    public Handler progressHandler;
    public int mode;
    public int outputMode;
    public TaskRunner.Job job;
}
