package certificates;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;

/**
 * Stands in for Play services' internal certificate interface (a binder interface in
 * play-services-basement), which the copy `app.signature.HashedCertificate` implements: a
 * certificate's hash and its bytes in a wrapper.
 */
public interface IGoogleCertificate extends IInterface {
    int getHash() throws RemoteException;

    IObjectWrapper getWrapper() throws RemoteException;
}
