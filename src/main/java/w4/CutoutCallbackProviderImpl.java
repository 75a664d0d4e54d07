package w4;

import util.ICutoutCallbackFunction;

/** The app's provider: a cut-out's result goes on to the background editor. */
public class CutoutCallbackProviderImpl implements CutoutCallbackProvider {
    @Override
    public ICutoutCallbackFunction getCallback() {
        return new ICutoutCallbackFunction() {
        };
    }
}
