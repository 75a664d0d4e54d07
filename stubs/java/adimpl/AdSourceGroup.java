// Stand-in for the vendor ad library's group of ad sources (not to be had here): sources by id.
package adimpl;

import android.util.SparseArray;

import adapi.AdSource;

public class AdSourceGroup implements AdSource {
    public final SparseArray<AdSource> sources = new SparseArray<>();
}
