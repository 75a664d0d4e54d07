package app.core;

import check.Checks;
import common.Globals;

public final class ProviderFactory2 implements InstanceFactory {
    public final int type;

    @Override
    public final Object get() {
        // Type 0 yields a task runner; any other type yields a non-negative random id string.
        switch (type) {
            case 0:
                return new TaskRunner();
        }
        // The mask clears the sign bit rather than negating: -5 gives 2147483643, and
        // Integer.MIN_VALUE gives 0.
        String result = String.valueOf(Globals.instance.random.nextInt() & Integer.MAX_VALUE);
        Checks.checkProviderNotNull(result);
        return result;
    }

    public ProviderFactory2(int type) {
        this.type = type;
    }

}
