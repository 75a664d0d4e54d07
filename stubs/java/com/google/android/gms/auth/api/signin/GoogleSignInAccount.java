// Stand-in for Play services' GoogleSignInAccount (play-services-auth, not a dependency here;
// sign-in is not rebuilt): an account read back from the JSON that the sign-in cache stores.
package com.google.android.gms.auth.api.signin;

import org.json.JSONException;
import org.json.JSONObject;

public final class GoogleSignInAccount {
    public final JSONObject json;

    private GoogleSignInAccount(JSONObject json) {
        this.json = json;
    }

    public static GoogleSignInAccount fromJson(String json) throws JSONException {
        return new GoogleSignInAccount(new JSONObject(json));
    }

    public String getEmail() {
        return json.optString("email", null);
    }
}
