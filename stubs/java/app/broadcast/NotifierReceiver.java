package app.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stands in for the broadcast receiver that WorkManager's BroadcastReceiverConstraintTracker
 * registers, as the copy `ReceiverStateNotifier` does: each broadcast goes to the notifier.
 */
public final class NotifierReceiver extends BroadcastReceiver {
    public final ReceiverStateNotifier<?> notifier;

    public NotifierReceiver(ReceiverStateNotifier<?> notifier) {
        this.notifier = notifier;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            notifier.onReceive(context, intent);
        }
    }
}
