package app.signature;

import java.lang.ref.WeakReference;

/**
 * Certificate whose bytes are kept behind a weak reference and computed
 * again once they have been cleared.
 */
public abstract class CachedCertificate extends HashedCertificate {
    /**
     * This is a shared, already-empty reference, so the first get() yields null and triggers
     * computeBytes().
     */
    public static final WeakReference<byte[]> emptyRef = new WeakReference<>(null);
    public WeakReference<byte[]> cachedBytes;

    public CachedCertificate(byte[] hash) {
        super(hash);
        this.cachedBytes = emptyRef;
    }

    public abstract byte[] computeBytes();

    @Override
    public final byte[] getCertificateBytes() {
        byte[] result;
        // The lock lets only one caller recompute at a time. The caller's strong reference keeps
        // the result from being cleared.
        synchronized (this) {
            byte[] bytes = cachedBytes.get();
            if (bytes == null) {
                bytes = computeBytes();
                cachedBytes = new WeakReference<>(bytes);
            }
            result = bytes;
        }
        return result;
    }
}
