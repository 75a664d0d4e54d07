/*
 * Supplies the callback that a cut-out's result is handed to.
 */
package w4;

import util.ICutoutCallbackFunction;

public interface CutoutCallbackProvider {
    ICutoutCallbackFunction getCallback();
}
