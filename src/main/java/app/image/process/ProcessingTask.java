/*
 * Base class for jobs whose result PipelineHandler obtains by calling getResult on its background
 * thread.
 */
package app.image.process;

import task.Request;

public abstract class ProcessingTask<Result> extends Request<Object,Result,Void> {

    public abstract Result getResult();
}
