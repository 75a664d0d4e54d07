/*
 * Callback with a single no-argument execute() method and no result.
 */
package app.core;

public interface Listener {
    void execute();
}
