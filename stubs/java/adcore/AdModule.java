// Stand-in for the vendor ad library's module base (not to be had here): a module groups ad units
// by id. The stand-in's modules hold no loaded unit.
package adcore;

import android.content.Context;
import android.util.SparseArray;

import java.util.ArrayList;

import adapi.AdSource;
import adunit.AdUnit;

public abstract class AdModule {

    /** Ad sources by id. */
    public final SparseArray<AdSource> sources = new SparseArray<>();

    /** Ad unit groups by group index. */
    public final SparseArray<Object> groups = new SparseArray<>();

    public void initialize(Context context) {
    }

    public void release() {
    }

    /** The unit registered under this id; the stand-in registers none. */
    public AdUnit getAdUnit(int id) {
        return null;
    }

    public AdSource getAdSource(int id) {
        return sources.get(id);
    }

    /** The activities the module's ads run in. */
    public ArrayList<Class<?>> getActivityClasses() {
        return new ArrayList<>();
    }
}
