// Stand-in for Play services' ClientSettings (play-services-base, not a dependency here; sign-in is
// not rebuilt): only named as a parameter type.
package com.google.android.gms.common.internal;

public final class ClientSettings {
    private ClientSettings() {
    }
}
