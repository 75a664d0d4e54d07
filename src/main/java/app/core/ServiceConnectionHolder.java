/*
 * On service disconnect, clears the client and connection fields of the session it was built for,
 * if that session still exists.
 */
package app.core;

import android.content.ComponentName;

import java.lang.ref.WeakReference;

import service.BoundServiceConnection;

public final class ServiceConnectionHolder extends BoundServiceConnection {
    /**
     * Held weakly so this connection doesn't keep the session reachable; if the session has been
     * collected, disconnect does nothing.
     */
    public final WeakReference connectionRef;

    public ServiceConnectionHolder(ServiceSession session) {
        this.connectionRef = new WeakReference(session);
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentName) {
        ServiceSession session = (ServiceSession) this.connectionRef.get();
        if (session != null) {
            session.client = null;
            session.connection = null;
        }
    }
}
