package app.broadcast;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.work.impl.constraints.ConstraintListener;
import androidx.work.impl.utils.taskexecutor.TaskExecutor;

import java.util.HashSet;

/**
 * Keeps one receiver registered on the application context only while there are listeners or
 * alwaysListen is set.
 */
public abstract class ReceiverStateNotifier<StateT> {
    public final HashSet listeners = new HashSet(); // set of listeners to receive state updates
    public final IntentFilter filter; // intent filter for broadcast receiver to dispatch updates
    public NotifierReceiver receiver = null; // once initialized, holds the registered receiver
    public final Context appContext; // entry point to the application's context
    public volatile boolean alwaysListen = false; // whether or not we ignore the number of listeners when deciding whether or not to listen for updates
    public final TaskExecutor lifecycle;

    public ReceiverStateNotifier(TaskExecutor lifecycle, IntentFilter filter, Context context) {
        this.lifecycle = lifecycle;
        this.filter = filter;
        Context applicationContext = context.getApplicationContext();
        // Prefers the application context so the registration does not hold an Activity. It falls
        // back to the given context when that is null.
        this.appContext = applicationContext != null ? applicationContext : context;
    }

    /**
     * Handles a broadcast delivered to the registered receiver.
     */
    public abstract void onReceive(Context context, Intent intent);

    public final synchronized void notifyState(StateT state) {
        // Iterates over a copy so a listener may add or remove listeners from inside its callback
        // without a ConcurrentModificationException.
        for (Object listener : new HashSet<>(this.listeners))
            ((ConstraintListener) listener).onConstraintChanged(state);
    }

    /**
     * Registers only when no receiver is held and unregisters only when one is, so repeated calls
     * do nothing extra.
     */
    public final void updateRegistration() {
        if ((alwaysListen || !listeners.isEmpty()) && receiver == null) {
            receiver = new NotifierReceiver(this);
            appContext.registerReceiver(receiver, filter);
        }

        if (!alwaysListen && listeners.isEmpty() && receiver != null) {
            appContext.unregisterReceiver(receiver);
            receiver = null;
        }
    }
}
