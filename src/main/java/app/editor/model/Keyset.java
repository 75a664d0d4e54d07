/*
 * Mutable record pairing a CutoutStencil and a PhotoItem with a primary id.
 */
package app.editor.model;

import app.download.model.CutoutStencil;
import app.download.model.PhotoItem;

public final class Keyset {

    public CutoutStencil keyset;
    public int primaryId;
    public PhotoItem keysetInfo;
}
