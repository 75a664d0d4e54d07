/*
 * Serializable bag of text styling options. Every field has an initializer or a Java default, so a
 * fresh instance already holds a complete style: DEFAULT font, centered, one line, and no bold,
 * underline, strike or shadow. No serialVersionUID is declared, so renaming, adding or retyping
 * fields changes the serialized form.
 */
package app.editor.model;

import android.text.Layout;

import java.io.Serializable;

public final class TextConfig implements Serializable {

    public String fontFamily = "DEFAULT";
    public float letterSpacing = 0.0f;
    public float lineSpacing = 0.0f;
    public int shadowAlpha = 255;
    public float strokeWidth = 0.0f;
    public int strokeAlpha = 150;
    public float shadowRadius = 0.0f;
    public int fillColor = -1;
    public int strokeColor = -16777216;
    public int shadowColor = -15536129;
    public int highlightColor = -1;
    public int lineCount = 1;

    public Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;
    public float spacing = 0.0f;

    public int gravity = 0;
    public boolean bold = false;
    public int italic = 0;
    public boolean underlined = false;
    public boolean strike = false;
    public boolean allCaps = false;
    public boolean shadow = false;

    public int leftPadding = 3;
    public int rightPadding = 3;
    public int topPadding = 3;
    public int bottomPadding = 11;

    public float shadowX;
    public float shadowY;

}
