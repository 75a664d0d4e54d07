/*
 * Wraps one h_2 value, fixed at construction and never replaced.
 */
package app.tasks;

import r2.h_2;

public final class ConfigHolder {
    public final h_2 delegate;

    public ConfigHolder(h_2 delegate) {
        this.delegate = delegate;
    }
}
