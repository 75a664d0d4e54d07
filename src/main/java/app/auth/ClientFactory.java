/*
 * Builds sign-in API clients whose options are NullOptions; the build method casts the options it
 * receives to NullOptions and then throws instead of returning a client.
 */
package app.auth;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.signin.SignInClient;

public final class ClientFactory extends Api.AbstractClientBuilder<SignInClient, NullOptions> {
    @Override
    public final Api.Client a(Context context, Looper looper, ClientSettings settings, Api.ApiOptions options,
            GoogleApiClient.ConnectionCallbacks callbacks, GoogleApiClient.OnConnectionFailedListener failureListener) {
        // Options of any other ApiOptions type fail this cast with ClassCastException.
        NullOptions nullOptions = (NullOptions) options;
        throw null;
    }
}
