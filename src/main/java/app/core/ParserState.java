/*
 * Holds mutable frame-parsing progress (counters, position, header, trailer and a FrameState),
 * which reset() returns to starting values for reuse.
 */
package app.core;

public final class ParserState {

    public final FrameListener listener;

    public ParserState(
            FrameListener listener
    ) {
        this.listener = listener;
    }

    public final FrameState state = new FrameState();

    public FrameDecoder decoder;
    public int frameCount;
    public int depth;

    public int position;

    public PendingFrame pending;
    public FrameHeader header;
    public FrameTrailer trailer;

    /**
     * Clears the final FrameState in place; listener, decoder and pending keep their values.
     */
    public final void reset() {
        FrameState state = this.state;
        state.step = 0;
        state.offset = 0L;
        state.started = false;
        state.finished = false;
        state.current = null;
        frameCount = 0;
        depth = 0;
        position = 0;
        header = null;
        trailer = null;
    }
}
