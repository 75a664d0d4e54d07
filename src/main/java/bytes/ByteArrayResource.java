/*
 * Holds a byte array by reference, without copying, as a Glide resource whose reported size is its
 * length. recycle releases nothing, so the array stays usable afterwards.
 */
package bytes;

import app.util.MiscUtils;
import com.bumptech.glide.load.engine.Resource;

/**
 * A {@link Resource} wrapping a byte array.
 */
public final class ByteArrayResource implements Resource<byte[]> {

    public final byte[] data;

    public ByteArrayResource(byte[] data) {
        MiscUtils.checkNotNull(data);
        this.data = data;
    }

    @Override
    public Class<byte[]> getResourceClass() {
        return byte[].class;
    }

    @Override
    public byte[] get() {
        return data;
    }

    @Override
    public void recycle() {
        // Do nothing.
    }

    @Override
    public int getSize() {
        // Counted in bytes, so a 2048-element array reports 2048.
        return data.length;
    }
}
