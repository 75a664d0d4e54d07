// Stand-in for the service connection base of the SDK whose graph pieces stand in app/core (the ad
// SDK; not rebuilt), the base of `app.core.ServiceConnectionHolder`: it binds no service here.
package service;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

public abstract class BoundServiceConnection implements ServiceConnection {
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
    }
}
