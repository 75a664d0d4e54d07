// Stand-in for Google Mobile Ads' internal shingle entry (the ad SDK is not rebuilt), kept in the
// top-k queue of `app.util.MiscUtils.offerTopK`: ordered by count, then hash, so the queue's head is
// the weakest.
package app.core;

public final class jl implements Comparable<jl> {
    public final int c;
    public final long a;
    public final String b;

    public jl(int count, long hash, String token) {
        this.c = count;
        this.a = hash;
        this.b = token;
    }

    @Override
    public int compareTo(jl other) {
        return c != other.c ? Integer.compare(c, other.c) : Long.compare(a, other.a);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof jl && ((jl) o).c == c && ((jl) o).a == a && ((jl) o).b.equals(b);
    }

    @Override
    public int hashCode() {
        return b.hashCode() * 31 + Long.hashCode(a) + c;
    }
}
