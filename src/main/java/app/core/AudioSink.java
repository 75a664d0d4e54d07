/*
 * Declares a lifecycle of configure, prepare, stop, reset and release, plus checks on whether to
 * start or continue from position and speed.
 */
package app.core;

public interface AudioSink {
    void configure(MediaComponent[] components, TrackSelection[] selections);

    void prepare();

    void stop();

    boolean shouldStart(long position, float speed, boolean rebuffering, long target);

    void reset();

    Allocation getAllocation();

    boolean shouldContinue(long position, float speed);

    void release();

    long getDuration();
}
