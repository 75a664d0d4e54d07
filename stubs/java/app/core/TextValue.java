// Stand-in for an internal type of the SDK whose dependency-graph pieces stand in app/core (the ad
// SDK and its media player; not rebuilt): a text value with its kind, which StringMapper makes.
package app.core;

public final class TextValue {
    public final String text;
    public final int kind;

    public TextValue(String text, int kind) {
        this.text = text;
        this.kind = kind;
    }
}
