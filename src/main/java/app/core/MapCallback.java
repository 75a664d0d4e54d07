/*
 * Single-method callback that is handed a HashMap.
 */
package app.core;

import java.util.HashMap;

public interface MapCallback {
    public abstract void accept(final HashMap map);
}
