package app.promotion;

import java.util.concurrent.atomic.AtomicBoolean;

/// Cancel callback of the "loading ad" dialog: once the user closes it, the
/// shared flag tells the reward callback that nobody is waiting any more.
public final class AdCallback {
    public final AtomicBoolean closeFlag;

    public AdCallback(AtomicBoolean closeFlag) {
        this.closeFlag = closeFlag;
    }

    public void onCancel() {
        closeFlag.set(true);
    }
}
