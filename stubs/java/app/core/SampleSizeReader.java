// Stand-in for an internal type of the SDK whose dependency-graph pieces stand in app/core (the ad
// SDK and its media player; not rebuilt): the sample sizes of a media track, one after another.
package app.core;

public interface SampleSizeReader {
    int readNextSampleSize();

    boolean isFixedSampleSize();

    int getSampleCount();
}
