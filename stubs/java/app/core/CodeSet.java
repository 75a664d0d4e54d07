// Stand-in for an internal type of the SDK whose dependency-graph pieces stand in app/core (the ad
// SDK and its media player; not rebuilt): a set of three codes that SwitchFactory makes.
package app.core;

public final class CodeSet {
    public final int first;
    public final int second;
    public final int third;

    public CodeSet(int first, int second, int third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }
}
