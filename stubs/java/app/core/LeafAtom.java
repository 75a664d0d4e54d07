// Stand-in for an internal type of the SDK whose dependency-graph pieces stand in app/core (the ad
// SDK and its media player; not rebuilt): a leaf box of an MP4 file with its data.
package app.core;

public final class LeafAtom {
    public final ByteReader data;

    public LeafAtom(ByteReader data) {
        this.data = data;
    }
}
