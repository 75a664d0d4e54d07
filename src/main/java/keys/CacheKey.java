package keys;

import com.bumptech.glide.load.Key;

import java.security.MessageDigest;

/** The app's cache keys (SignedStringKey, ObjectKey, PairKey) are Glide keys: signatures of requests. */
public interface CacheKey extends Key {
    void updateDigest(MessageDigest messageDigest);

    @Override
    default void updateDiskCacheKey(MessageDigest messageDigest) {
        updateDigest(messageDigest);
    }
}
