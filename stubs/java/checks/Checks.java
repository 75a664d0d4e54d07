// Stand-in for the argument checks of the SDK whose graph pieces stand in app/core (the ad SDK; not
// rebuilt): a dependency may not be null.
package checks;

public final class Checks {
    private Checks() {
    }

    public static void checkNotNull(Object value) {
        if (value == null) {
            throw new NullPointerException();
        }
    }
}
