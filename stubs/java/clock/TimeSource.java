// Stand-in for the clock interface of the SDK whose graph pieces stand in app/core (the ad SDK; not
// rebuilt), read by `app.core.PausableScheduler`: the current time in milliseconds.
package clock;

public interface TimeSource {
    long now();
}
