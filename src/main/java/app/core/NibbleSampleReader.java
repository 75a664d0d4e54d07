/*
 * Reads per-sample sizes from the given atom's data. The constructor reads the field width,
 * keeping only the low byte of an int, then the sample count, and each readNextSampleSize call
 * returns the next size.
 */
package app.core;

/**
 * Reads sample sizes stored in 4, 8 or 16-bit fields.
 */
public final class NibbleSampleReader implements SampleSizeReader {
    public final ByteReader stream;

    public final int sampleSize;
    public final int sampleCount;
    public int lastByte;
    public int nibbleIndex;

    public NibbleSampleReader(LeafAtom stsz) {
        this.stream= stsz.data;
        this.stream.setPosition(12);
        this.sampleSize= stream.readInt() & 0xFF;
        this.sampleCount= stream.readInt();
    }

    @Override
    public final int readNextSampleSize() {
        final int encoded;
        // Any width other than 8 or 16 is read as 4 bits. For example, a byte 0xA3 gives 10 on one
        // call and 3 on the next, with nibbleIndex deciding which half is returned.
        if (sampleSize == 8) {
            return stream.readUnsignedByte();
        } else if (sampleSize == 16) {
            return stream.readUnsignedShort();
        } else {
            // Two 4-bit sizes share one byte; the high nibble comes first.
            if (nibbleIndex++ % 2 == 0) {
                this.lastByte= stream.readUnsignedByte();

                encoded= (this.lastByte & 0xF0) >> 4;
            } else {
                encoded= this.lastByte & 0x0F;
            }

            return encoded;
        }
    }

    @Override
    public final boolean isFixedSampleSize() {
        return false;
    }

    @Override
    public final int getSampleCount() {
        return sampleCount;
    }
}
