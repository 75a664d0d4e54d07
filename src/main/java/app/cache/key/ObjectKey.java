/*
 * Wraps any non-null object as a cache key whose equality, hash and digest all come from that
 * object. Two keys match when their wrapped objects are equal, and the digest takes the bytes of
 * the object's toString in CHARSET.
 */
package app.cache.key;

import java.security.MessageDigest;

import com.bumptech.glide.util.Preconditions;

import keys.CacheKey;

public final class ObjectKey implements CacheKey {

    public final Object object;

    public ObjectKey(Object object) {
        super();
        // Rejecting null here lets equals, hashCode and updateDigest dereference the object
        // without further checks.
        Preconditions.checkNotNull(object);
        this.object = object;
    }

    @Override
    public String toString() {
        return new StringBuilder("ObjectKey{object=").append(object).append('}').toString();
    }

    @Override
    public void updateDigest(MessageDigest messageDigest) {
        messageDigest.update(object.toString().getBytes(CHARSET));
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof ObjectKey) {
            ObjectKey other = (ObjectKey) o;
            return object.equals(other.object);
        }else{
            return false;
        }
    }

    @Override
    public int hashCode() {
        return object.hashCode();
    }

}
