/*
 * Stateless mapper: returns null for null input, otherwise casts the input to String and wraps it
 * in a TextValue with 1.
 */
package app.core;

public final class StringMapper implements Mapper {
    public static final StringMapper INSTANCE = new StringMapper();

    @Override
    public final Object apply(Object input) {
        return (input == null) ? null : new TextValue((String)input, 1);
    }
}
