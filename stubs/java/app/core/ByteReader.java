// Stand-in for an internal type of the SDK whose dependency-graph pieces stand in app/core (the ad
// SDK and its media player; not rebuilt): a big-endian reader over a byte array.
package app.core;

public final class ByteReader {
    public final byte[] data;
    private int position;

    public ByteReader(byte[] data) {
        this.data = data;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int readUnsignedByte() {
        return data[position++] & 0xFF;
    }

    public int readUnsignedShort() {
        return readUnsignedByte() << 8 | readUnsignedByte();
    }

    public int readInt() {
        return readUnsignedShort() << 16 | readUnsignedShort();
    }
}
