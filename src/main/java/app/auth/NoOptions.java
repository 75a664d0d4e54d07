/*
 * Represents an API options value that carries no settings, with one shared INSTANCE; every
 * NoOptions equals every other, and all share one hash code.
 */
package app.auth;

import java.util.Arrays;

import java.util.Objects;

public final class NoOptions implements com.google.android.gms.common.api.Api.ApiOptions {

    public static final NoOptions INSTANCE = new NoOptions();

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof NoOptions)) {
            return false;
        }
        NoOptions noOptions = (NoOptions) obj;
        noOptions.getClass();
        // Each term compares null with null, so any two distinct NoOptions still count as equal.
        return Objects.equals(null, null) && Objects.equals(null, null) && Objects.equals(null, null) && Objects.equals(null, null)
                && Objects.equals(null, null);
    }

    @Override
    public final int hashCode() {
        // The array holds only constants, so every instance returns the same hash, which matches
        // equals.
        return Arrays.hashCode(new Object[]{Boolean.FALSE, Boolean.FALSE, null, Boolean.FALSE, Boolean.FALSE, null, null, null, null});
    }
}
