/*
 * Holds the sign-in client key; loading the class also builds a ClientFactory plus profile and
 * email scopes, and keeps none of them.
 */
package app.auth;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Scope;

public final class SignInScopes {
    public static final Api.ClientKey<com.google.android.gms.signin.SignInClient> CLIENT_KEY = new Api.ClientKey<>();

    static {
        new ClientFactory();
        new Scope("profile", 1);
        new Scope("email", 1);
    }

}
