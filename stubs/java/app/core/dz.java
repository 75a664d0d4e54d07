// Stand-in for a Google Mobile Ads internal checked exception (the ad SDK is not rebuilt).
package app.core;

public class dz extends Exception {
    public dz(String message, Throwable cause) {
        super(message, cause);
    }

    public static dz a(String message, Throwable cause) {
        return new dz(message, cause);
    }
}
