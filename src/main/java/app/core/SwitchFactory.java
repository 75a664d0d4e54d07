/*
 * Returns, per get(), a new DefaultState for kind 0, a new CodeSet(11, 12, 1007) for kind 1, and
 * ExecutorPool.backgroundExecutor, checked non-null, for any other kind.
 */
package app.core;

import checks.Checks;

public final class SwitchFactory implements DependencyFactory {
    public final int kind;

    public SwitchFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object get() {
        int kind = this.kind;
        if (kind == 0) {
            return new DefaultState();
        }
        if (kind != 1) {
            SerialResultExecutor executor = ExecutorPool.backgroundExecutor;
            Checks.checkNotNull(executor);
            return executor;
        }
        return new CodeSet(11, 12, 1007);
    }
}
