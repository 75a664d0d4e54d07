// Stand-in for the vendor ad library's module base (not to be had here): a module groups ad units
// by id. The stand-in's modules hold no loaded unit.
package adcore;

import android.content.Context;

import adunit.AdUnit;

public abstract class AdModule {

    public void initialize(Context context) {
    }

    public void release() {
    }

    /** The unit registered under this id; the stand-in registers none. */
    public AdUnit getAdUnit(int id) {
        return null;
    }
}
