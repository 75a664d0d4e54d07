/*
 * Combines an int with another cache key, so one base key can yield numbered variants. Equality
 * and hash use both parts, and the digest feeds the inner key's bytes first and then the number.
 */
package app.cache.key;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

import keys.CacheKey;

import java.util.Objects;

public final class PairKey implements CacheKey {
    public final int number;
    public final CacheKey key;

    public PairKey(int number, CacheKey key) {
        this.number = number;
        this.key = key;
    }

    @Override
    public void updateDigest(MessageDigest messageDigest) {
        key.updateDigest(messageDigest);
        // ByteBuffer is big-endian by default, so number 1 appends the four bytes 00 00 00 01
        // after the inner key's data.
        messageDigest.update(ByteBuffer.allocate(Integer.BYTES).putInt(number).array());
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof PairKey) {
            PairKey other = (PairKey) o;
            return this.number == other.number && this.key.equals(other.key);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Objects.hash(number, key);
    }
}
