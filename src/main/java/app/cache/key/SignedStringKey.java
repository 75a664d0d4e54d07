/*
 * Builds a cache key from a string id, a timestamp and an int. Equality, hash and digest all use
 * the three values, so changing any one of them yields a different key.
 */
package app.cache.key;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

import keys.CacheKey;

public final class SignedStringKey implements CacheKey {

    public final String id;
    public final long timestamp;
    public final int number;

    public SignedStringKey(int number, long timestamp, String s) {
        // A null id is replaced here so that the later id.equals, id.hashCode and id.getBytes
        // calls always have a string to work on.
        this.id = s == null ? "" : s;
        this.timestamp = timestamp;
        this.number = number;
    }

    @Override
    public void updateDigest(MessageDigest messageDigest) {
        // Twelve bytes go in first, the eight-byte timestamp and then the four-byte number, both
        // big-endian, and after them the id's bytes.
        messageDigest.update(ByteBuffer.allocate(Long.BYTES+Integer.BYTES).putLong(timestamp).putInt(number).array());
        messageDigest.update(id.getBytes(CHARSET));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || SignedStringKey.class != o.getClass()) return false;

        SignedStringKey that = (SignedStringKey) o;

        if (timestamp != that.timestamp) return false;
        if (number != that.number) return false;
        return id.equals(that.id);
    }

    @Override
    public int hashCode() {
        int result = id.hashCode();
        // XOR-ing the high 32 bits into the low ones mixes the long into an int the same way
        // Long.hashCode does.
        result = 31 * result + (int) (timestamp ^ (timestamp >>> 32));
        result = 31 * result + number;
        return result;
    }


}
