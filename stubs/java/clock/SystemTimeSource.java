// Stand-in for the system clock of the SDK whose graph pieces stand in app/core (the ad SDK; not
// rebuilt): the wall-clock time.
package clock;

public final class SystemTimeSource implements TimeSource {
    @Override
    public long now() {
        return System.currentTimeMillis();
    }
}
