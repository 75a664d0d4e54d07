/*
 * Contract for handing out one object on demand, typed only as Object.
 */
package app.core;

public interface Provider {
    Object provide();
}
