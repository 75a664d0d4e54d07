/*
 * Mutable text paint description: paint style, font name, size, color, alpha and decoration flags.
 */
package app.editor.model;

import android.graphics.Paint;

public final class TextStyle {

    public Paint.Style paintStyle;
    public String fontName;
    public boolean bold;
    public int size;
    public boolean underline;
    public int id;
    public int color;
    public int alpha;
}
