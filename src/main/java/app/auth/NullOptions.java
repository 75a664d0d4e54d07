/*
 * Options type for a sign-in API; its equals and hashCode both throw NullPointerException.
 */
package app.auth;

public final class NullOptions implements com.google.android.gms.common.api.Api.ApiOptions {
    @Override
    public final boolean equals(Object obj) {
        throw null;
    }

    @Override
    public final int hashCode() {
        throw null;
    }
}
