package app.sampling;

/**
 * Stands in for the interface that the decompiled `FrameSampler` implements (its library is not
 * named in the release build): a sampler that is started, paused and told on each frame whether to
 * take a sample.
 */
public interface Sampler {
    boolean toggle();

    boolean shouldSample(boolean asyncScan);

    void start();

    void pause();

    void resume();

    void stop();

    void finish();

    void reset();

    boolean sampleEvery(boolean asyncScan);
}
