// Stand-in for the shared values of the SDK whose graph pieces stand in app/core (the ad SDK; not
// rebuilt), as `app.core.ProviderFactory2` uses them: one random source.
package common;

import java.util.Random;

public final class Globals {
    public static final Globals instance = new Globals();

    public final Random random = new Random();
}
