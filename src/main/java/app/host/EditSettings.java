package app.host;

/** The editor as the edge panel's settings, handed to the panel by its BackgroundHost. */
public interface EditSettings {
}
