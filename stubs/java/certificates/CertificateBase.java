package certificates;

import android.os.Binder;
import android.os.IBinder;

/**
 * Stands in for Play services' internal certificate binder base (play-services-basement), the base
 * of the copy `app.signature.HashedCertificate`: a local binder for an IGoogleCertificate.
 */
public abstract class CertificateBase extends Binder implements IGoogleCertificate {
    @Override
    public IBinder asBinder() {
        return this;
    }
}
