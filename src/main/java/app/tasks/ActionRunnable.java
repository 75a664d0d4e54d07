/*
 * Runs one of two deferred calls chosen by type, holding the host and three arguments as Objects
 * that are cast per branch: 0 builds an i30 and calls its a, and any other value passes the three
 * arguments to b91.c.
 */
package app.tasks;

import android.content.Context;

import androidx.fragment.app.t_2;

import app.core.b91;
import app.core.i30;
import app.core.n51;
import app.core.pj1;
import app.core.xj1;
import app.core.z81;

import w8.b_2;
import w8.e_2;

public final class ActionRunnable implements Runnable {
    public final int type;
    public final Object host;
    public final Object first;
    public final Object second;
    public final Object third;

    public ActionRunnable(Object host, Object first, Object second, Object third, int type) {
        this.type = type;
        this.host = host;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                Context context = (Context) this.host;
                b_2 format = (b_2) this.first;
                e_2 request = (e_2) this.second;
                // A null request passes null instead of reading its a field.
                new i30(context, format, request == null ? null : request.a).a((t_2) this.third);
                return;
            default:
                // Any type other than 0 reaches this branch, so each field must match these casts
                // or ClassCastException is thrown.
                z81 owner = (z81) this.host;
                xj1 firstArg = (xj1) this.first;
                pj1 secondArg = (pj1) this.second;
                n51 thirdArg = (n51) this.third;
                b91 delegate = owner.d;
                b91.c(firstArg, secondArg, thirdArg);
                return;
        }
    }

}
