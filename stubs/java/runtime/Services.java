// Stand-in for the service registry of the SDK whose graph pieces stand in app/core (the ad SDK; not
// rebuilt), as `app.core.PausableScheduler` uses it: a foreground monitor that keeps its listeners.
// Nothing tracks the app's foreground here, so none is told of a change.
package runtime;

import java.util.ArrayList;

import app.core.ForegroundListener;

public final class Services {
    public static final Services instance = new Services();

    public final ForegroundMonitor foregroundMonitor = new ForegroundMonitor();

    public static final class ForegroundMonitor {
        public final ArrayList<ForegroundListener> listeners = new ArrayList<>();

        public synchronized void register(ForegroundListener listener) {
            listeners.add(listener);
        }
    }
}
