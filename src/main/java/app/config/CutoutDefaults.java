package app.config;

import app.cutout.CutoutParams;

/** The cut-out parameters the app starts from; none are set until a cut-out is made. */
public final class CutoutDefaults {
    public static CutoutParams params;
}
