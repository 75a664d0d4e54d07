package app.download.model;

/**
 * A stencil of the shop: a row of table CutoutStencil. The shared columns use MediaItem's fields as
 * every other download row does; the stencil's own columns keep their column names.
 */
public final class CutoutStencil extends MediaItem {
    public int cutoutStencilType;
    public int position;
    public boolean needPay;
    public int progress;
    public int downloadState;
    public boolean isHot;
    public String cutoutGroupName;
    public String cutoutThumbPath;
    public String cutoutThumbHigh;
    public String cutoutCoverPath;
    public String cutoutBackgroundPath;
    public int cutoutX;
    public int cutoutY;
    public boolean isCutoutTransparent;
    public boolean isBackgroundColor;
    public String cutoutBackgroundColor;
    public int cutoutWidth;
    public int cutoutHeight;
    public int cutoutScale;
    public String cutoutFilterName;
    public int cutoutStrokePosition;
    public String cutoutCoverLocalPath;
    public String cutoutBackgroundLocalPath;
    public String cutoutCoverName;
    public String cutoutBackgroundName;
    public String cutoutThumbName;
    public String cutoutThumbLocalPath;
    public boolean isCutoutCenter;
    public int cutoutStrokeColorPosition;
    public String cutoutStrokeColor;
    public int cutoutRotate;
    public boolean isCutoutShow;

    public CutoutStencil(long ts, String p, String n) {
        super(ts, p, n);
    }
}
