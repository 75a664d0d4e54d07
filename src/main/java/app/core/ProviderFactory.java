/*
 * Builds one object per get(), chosen by kind. Kind 0 wraps the source's Context in a
 * ContextHolder, 1 wraps the SetSource's set in a ListenerGroup, and 2 wraps the non-null default
 * executor in an ExecutorTask. Any other kind returns a HolderModule's value.
 */
package app.core;

import android.content.Context;

import checks.Checks;

public final class ProviderFactory implements DependencyFactory {
    public final int kind;

    public final Object source;

    public ProviderFactory(int kind, Object source) {
        this.kind = kind;
        this.source = source;
    }

    @Override
    public final Object get() {
        switch (this.kind) {
            case 0:
                return new ContextHolder((Context) ((DependencySource) this.source).get());
            case 1:
                // Kind 1 requires the source to be a SetSource, as AppComponent2's
                // sessionEventProvider passes.
                return new ListenerGroup(((SetSource) ((DependencySource) this.source)).get());
            case 2:
                SerialResultExecutor executor = ExecutorPool.defaultExecutor;
                Checks.checkNotNull(executor);
                return new ExecutorTask(executor);
            default:
                return ((HolderModule) this.source).value;
        }
    }
}
