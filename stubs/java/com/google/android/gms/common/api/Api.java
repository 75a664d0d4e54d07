// Stand-in for Play services' Api (play-services-base, not a dependency here; sign-in is not
// rebuilt): the types that the decompiled sign-in pieces in app/auth name. No client is ever built.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.internal.ClientSettings;

public final class Api {
    private Api() {
    }

    public interface ApiOptions {
    }

    public interface Client {
    }

    public static final class ClientKey<C extends Client> {
    }

    public abstract static class AbstractClientBuilder<T extends Client, O> {
        public abstract Client a(Context context, Looper looper, ClientSettings settings, ApiOptions options,
                GoogleApiClient.ConnectionCallbacks callbacks,
                GoogleApiClient.OnConnectionFailedListener failureListener);
    }
}
