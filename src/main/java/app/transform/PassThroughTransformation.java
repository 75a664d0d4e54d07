/*
 * Glide Transformation that returns the given resource unchanged at any requested size, shared
 * through a single INSTANCE.
 */
package app.transform;

import android.content.Context;

import java.security.MessageDigest;

import com.bumptech.glide.load.Transformation;

import com.bumptech.glide.load.engine.Resource;

public final class PassThroughTransformation<T> implements Transformation<T> {
    public static final PassThroughTransformation INSTANCE = new PassThroughTransformation<>();

    /**
     * Writes nothing into the digest, so applying this transformation does not change the cache
     * key.
     */
    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
    }

    @Override
    public Resource<T> transform(Context context, Resource<T> resource, int i, int i2) {
        // The same resource object is returned, so Glide keeps the original without allocating a
        // copy.
        return resource;
    }
}
