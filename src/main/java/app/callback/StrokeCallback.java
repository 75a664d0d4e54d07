package app.callback;

/** The editor as the stroke panel's callback, handed to the panel by its BackgroundHost. */
public interface StrokeCallback {
}
