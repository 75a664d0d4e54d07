package platform;

/**
 * The app-wide holder of its AdHandle; null until the app registers one.
 */
public final class AdProvider {
    private static AdHandle handle;

    public static AdHandle get() {
        return handle;
    }

    public static void register(AdHandle adHandle) {
        handle = adHandle;
    }
}
