package app.auth;

import android.content.Context;
import android.os.Looper;

public final class ClientFactory extends u9.a_2.a_3<na.a_2, NullOptions> {
    @Override
    public final u9.a_2.e_2 a(Context context, Looper looper, w9.c_2 settings, u9.a_2.c_2 options,
            u9.d_2.a_2 callbacks, u9.d_2.b_2 failureListener) {
        NullOptions nullOptions = (NullOptions) options;
        // Building a client always throws. An options value that is not a NullOptions fails at the
        // cast first.
        throw null;
    }
}
