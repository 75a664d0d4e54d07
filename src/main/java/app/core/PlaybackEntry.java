/*
 * Holder of final fields describing one playback item: frame width and height, track format,
 * start, duration and end times in microseconds, flags, segments, track count, keyframe times and
 * offsets.
 */
package app.core;

public final class PlaybackEntry {
   public final int width;
   public final int height;
   public final TrackFormat format;
   public final long startTimeUs;
   public final long durationUs;
   public final long endTimeUs;
   public final int flags;
   public final TrackSegment[] segments;
   public final int trackCount;
   public final long[] keyframeTimes;
   public final long[] offsets;

   /**
    * Arguments come in a different order than the fields, with the three times before format, and
    * the array arguments are stored as passed rather than copied.
    */
   public PlaybackEntry(int width, int height, long startTimeUs, long durationUs, long endTimeUs, TrackFormat format, int flags, TrackSegment[] segments, int trackCount, long[] keyframeTimes, long[] offsets) {
      this.width = width;
      this.height = height;
      this.startTimeUs = startTimeUs;
      this.durationUs = durationUs;
      this.endTimeUs = endTimeUs;
      this.format = format;
      this.flags = flags;
      this.segments = segments;
      this.trackCount = trackCount;
      this.keyframeTimes = keyframeTimes;
      this.offsets = offsets;
   }
}
