// Stand-in for Play services' OAuth Scope (play-services-base, not a dependency here; sign-in is
// not rebuilt): a scope's URI and version.
package com.google.android.gms.common.api;

public final class Scope {
    public final String uri;
    public final int version;

    public Scope(String uri, int version) {
        this.uri = uri;
        this.version = version;
    }
}
