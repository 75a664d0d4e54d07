// Stand-in for Play services' internal sign-in client interface (play-services-base, not a
// dependency here; sign-in is not rebuilt): the client type that app/auth's factory names.
package com.google.android.gms.signin;

import com.google.android.gms.common.api.Api;

public interface SignInClient extends Api.Client {
}
