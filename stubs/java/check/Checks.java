// Stand-in for the provider checks of the SDK whose graph pieces stand in app/core (the ad SDK; not
// rebuilt): a provider may not give null.
package check;

public final class Checks {
    private Checks() {
    }

    public static void checkProviderNotNull(Object value) {
        if (value == null) {
            throw new NullPointerException("Cannot return null from a provider");
        }
    }
}
