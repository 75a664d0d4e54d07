/*
 * Builds a new ContextService on each provide() call from the default TaskScheduler, checked with
 * Checks.notNull, and from the context held by the ApplicationContextProvider given to the
 * constructor.
 */
package app.core;

import android.content.Context;
import check.Checks;

public final class ContextFactory implements Factory {
    public final DependencyProvider schedulerProvider;
    public final DependencyProvider appProvider;

    public ContextFactory(ApplicationContextProvider appProvider) {
        this.schedulerProvider = com.bumptech.glide.manager.f_2.s;
        this.appProvider = appProvider;
    }

    @Override
    public final Object provide() {
        TaskScheduler scheduler = TaskSchedulers.defaultScheduler;
        Checks.notNull(scheduler);
        // The cast holds because appProvider is only set from the constructor's
        // ApplicationContextProvider parameter.
        Context context = ((ApplicationContextProvider) appProvider).getContext();
        return new ContextService(context, scheduler);
    }
}
