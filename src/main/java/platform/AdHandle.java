package platform;

import action.ActionLogger;

/**
 * What the app registers with AdProvider: the cutout-editor launcher the shop screens use, and
 * the hook the shop pages call when they open. The app shows no ad there.
 */
public final class AdHandle {
    private final ActionLogger actionLogger;

    public AdHandle(ActionLogger actionLogger) {
        this.actionLogger = actionLogger;
    }

    public ActionLogger getActionLogger() {
        return actionLogger;
    }

    public void show() {
    }
}
