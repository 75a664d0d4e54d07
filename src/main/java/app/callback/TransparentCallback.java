package app.callback;

/** The editor as the transparency panel's callback, handed to the panel by its BackgroundHost. */
public interface TransparentCallback {
}
