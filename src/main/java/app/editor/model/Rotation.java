/*
 * Serializable angle settings that default to a start of 0, a scale of 1 and a full 360-degree
 * sweep.
 */
package app.editor.model;

import java.io.Serializable;

public final class Rotation implements Serializable {

    public float startAngle = 0.0f;

    public float scale = 1.0f;
    public float sweep = 360.0f;
    public int mode;
}
