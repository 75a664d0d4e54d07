package app.callback;

/** The editor as the filter panel's callback, handed to the panel by its BackgroundHost. */
public interface FilterCallback {
}
