package app.host;

/** The editor as the canvas-size panel's listener, handed to the panel by its BackgroundHost. */
public interface ProjectListener {
}
