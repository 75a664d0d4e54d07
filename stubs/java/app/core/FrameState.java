// Stand-in for an internal type of the SDK whose dependency-graph pieces stand in app/core (the ad
// SDK and its media player; not rebuilt): where a frame parser stands in its input: the step, the offset, whether it has started or finished, and the element it is in (ParserState resets it).
package app.core;

public final class FrameState {
    public int step;
    public long offset;
    public boolean started;
    public boolean finished;
    public Object current;
}
