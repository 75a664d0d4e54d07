package app.auth;

import com.google.android.gms.common.api.Scope;

public final class SignInScopes {
    public static final AuthClientKey CLIENT_KEY = new AuthClientKey();

    static {
        new ClientFactory();
        new Scope("profile", 1);
        new Scope("email", 1);
    }

}
