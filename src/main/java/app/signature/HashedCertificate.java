/*
 * Base for certificates that are matched first by an int hash of 25 bytes and then by their full
 * byte content. Subclasses supply the content through getCertificateBytes. equals compares that
 * content with the bytes unwrapped from another IGoogleCertificate, and getWrapper wraps the
 * content in a new ObjectWrapper on each call.
 */
package app.signature;

import android.os.RemoteException;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import certificates.CertificateBase;
import certificates.IGoogleCertificate;

/**
 * Certificate identified by the hash of its first 25 bytes.
 */
public abstract class HashedCertificate extends CertificateBase {
    public final int hash;

    public HashedCertificate(byte[] hash) {
        // these must be exactly 25 bytes long
        boolean condition = hash.length == 25;
        if (!condition) {
            throw new IllegalArgumentException();
        }
        // Arrays.hashCode depends only on content, so two identical 25-byte prefixes give the same
        // hash.
        this.hash = Arrays.hashCode(hash);
    }

    public static byte[] toIso88591Bytes(String s) {
        try {
            // Characters above U+00FF have no ISO-8859-1 form and are replaced by '?'; every other
            // char maps to exactly one byte.
            return s.getBytes("ISO-8859-1");
        } catch (UnsupportedEncodingException exception) {
            // ISO 8859-1 is most certainly supported
            throw new AssertionError(exception);
        }
    }

    @Override
    public final boolean equals(Object other) {
        if (other != null && other instanceof IGoogleCertificate) {
            try {
                IGoogleCertificate iGoogleCert = (IGoogleCertificate) other;
                // This is a cheap reject before any byte comparison. Because equals requires
                // matching hashes, equal objects also share a hashCode.
                if (iGoogleCert.getHash() != this.hash) {
                    return false;
                }

                IObjectWrapper wrapper = iGoogleCert.getWrapper();
                if (wrapper == null) {
                    return false;
                }
                // The wrapper must hold a byte[]; any other object makes the cast throw
                // ClassCastException.
                byte[] byteArray = (byte[]) ObjectWrapper.unwrap(wrapper);
                return Arrays.equals(getCertificateBytes(), byteArray);
            } catch (RemoteException ex) {
                // A remote failure is logged, and the method falls through to return false.
                Log.e("GoogleCertificates", "Failed to get Google certificates from remote", ex);
            }
        }
        return false;
    }

    @Override
    public final IObjectWrapper getWrapper() {
        byte[] byteArray = getCertificateBytes();
        return ObjectWrapper.wrap(byteArray);
    }

    @Override
    public final int getHash() {
        return hash;
    }

    @Override
    public final int hashCode() {
        return hash;
    }

    public abstract byte[] getCertificateBytes();

}
