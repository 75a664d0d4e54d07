package app.broadcast;

/**
 * Stands in for WorkManager's ConstraintListener, the listener type of the copy
 * `ReceiverStateNotifier` (a constraint tracker): it hears each new state.
 */
public interface a_2 {
    void onStateUpdate(Object state);
}
