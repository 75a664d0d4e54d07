// Stand-in for Google Mobile Ads' internal client singleton (the ad SDK is not rebuilt): `d` is the
// instance, `c` its flag registry.
package d9;

import app.core.fq;

public final class p_2 {
    public static final p_2 d = new p_2();
    public final fq c = new fq();
}
