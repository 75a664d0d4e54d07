// Stand-in for Play services' GoogleApiClient listener types (play-services-base, not a dependency
// here; sign-in is not rebuilt). Nothing connects.
package com.google.android.gms.common.api;

public final class GoogleApiClient {
    private GoogleApiClient() {
    }

    public interface ConnectionCallbacks {
    }

    public interface OnConnectionFailedListener {
    }
}
