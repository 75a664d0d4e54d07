// Stand-in for an internal type of the SDK whose dependency-graph pieces stand in app/core (the ad
// SDK and its media player; not rebuilt): a media component that an AudioSink (a load control) is configured with.
package app.core;

public interface MediaComponent {
}
