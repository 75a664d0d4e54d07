// Stand-in for Play services' IObjectWrapper (play-services-basement, not a dependency here): a
// handle that carries an object across the dynamite boundary.
package com.google.android.gms.dynamic;

import android.os.IInterface;

public interface IObjectWrapper extends IInterface {
}
