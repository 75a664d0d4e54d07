package app.transform;

import com.bumptech.glide.h_2;

import java.security.MessageDigest;

import v3.m_2;

import x3.w_2;

/**
 * Stateless shared instance: it adds nothing to the digest and returns each resource unchanged,
 * whatever size is asked for.
 */
public final class PassThroughTransformation<T> implements m_2<T> {
    public static final PassThroughTransformation INSTANCE = new PassThroughTransformation<>();

    @Override
    public void a(MessageDigest messageDigest) {
    }

    @Override
    public w_2 b(h_2 context, w_2 resource, int i, int i2) {
        return resource;
    }
}
