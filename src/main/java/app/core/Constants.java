/*
 * Exposes one shared PlaceholderValue, created once when Constants initializes.
 */
package app.core;

public interface Constants {
    PlaceholderValue INSTANCE = new PlaceholderValue();
}
