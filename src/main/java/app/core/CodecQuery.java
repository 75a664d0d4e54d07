/*
 * Declares queries over an indexed list of MediaCodecInfo entries, plus a capability check for a
 * named codec.
 */
package app.core;

import android.media.MediaCodecInfo;

public interface CodecQuery {
    boolean isExplicit();

    int getCodecCount();

    MediaCodecInfo getCodecInfo(int index);

    boolean checkCapabilities(String name, MediaCodecInfo.CodecCapabilities capabilities);
}
