// Stand-in for an internal type of the SDK whose dependency-graph pieces stand in app/core (the ad
// SDK and its media player; not rebuilt): a client session with a bound service, which ServiceConnectionHolder clears on disconnect.
package app.core;

public final class ServiceSession {
    public Object client;
    public Object connection;
}
