package app.task;

import task.Request;

/** Runs the editor's requests; a Job is one request's turn. */
public final class TaskRunner {
    public static final class Job {
        public final Request task;

        public Job(Request task) {
            this.task = task;
        }
    }
}
