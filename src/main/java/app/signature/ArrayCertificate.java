/*
 * Certificate that keeps the caller's array and returns that same array as its bytes.
 */
package app.signature;

import java.util.Arrays;

/**
 * Certificate backed by the given byte array.
 */
public final class ArrayCertificate extends HashedCertificate {
    public final byte[] bytes;

    public ArrayCertificate(byte[] bytes) {
        // copyOfRange pads short input with zeros, so a 10-byte array hashes as 25 bytes ending in
        // 15 zeros.
        super(Arrays.copyOfRange(bytes, 0, 25));
        this.bytes = bytes;
    }

    @Override
    public final byte[] getCertificateBytes() {
        return bytes;
    }
}
