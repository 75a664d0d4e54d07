package app.blur;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

/// Gaussian blur through RenderScript's `ScriptIntrinsicBlur`.
/// Methods (1):
/// - blurBitmap(Context, Bitmap, int) — blur the bitmap in place with the given radius, then release all handles
public final class RenderScriptBlur {
    /**
     * The generic cast lets any Throwable, checked or not, leave a method that declares no throws
     * clause.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable failure) throws T {
        throw (T) failure;
    }

    public static void blurBitmap(Context context, Bitmap bitmap, int radius) {
        try {
            RenderScript rs = null;
            Allocation input = null;
            Allocation output = null;
            ScriptIntrinsicBlur script = null;
            Throwable failure = null;
            try {
                rs = RenderScript.create(context);
                rs.setMessageHandler(new RenderScript.RSMessageHandler());
                input = Allocation.createFromBitmap(
                        rs,
                        bitmap,
                        Allocation.MipmapControl.MIPMAP_NONE,
                        Allocation.USAGE_SCRIPT
                );
                output = Allocation.createTyped(rs, input.getType());
                // U8_4 is four unsigned bytes per pixel, matching an ARGB_8888 bitmap.
                script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
                script.setInput(input);
                // ScriptIntrinsicBlur accepts radii above 0 up to 25; other values throw, and the
                // failure reaches the caller after cleanup.
                script.setRadius((float) radius);
                script.forEach(output);
                // Copying the output back makes the blur work in place on the caller's bitmap.
                output.copyTo(bitmap);
            } catch (Throwable thrown) {
                failure = thrown;
            }
            // On success every handle is non-null; on failure only handles created before the
            // throw are destroyed.
            if (failure == null) {
                // From API 23 every RenderScript context in the process is released, not just rs.
                if (Build.VERSION.SDK_INT >= 23) {
                    RenderScript.releaseAllContexts();
                } else {
                    rs.destroy();
                }
                input.destroy();
                output.destroy();
                script.destroy();
                return;
            }
            if (rs != null) {
                if (Build.VERSION.SDK_INT >= 23) {
                    RenderScript.releaseAllContexts();
                } else {
                    rs.destroy();
                }
            }
            if (input != null) {
                input.destroy();
            }
            if (output != null) {
                output.destroy();
            }
            if (script != null) {
                script.destroy();
            }
            // The original failure is rethrown unwrapped after cleanup.
            throw failure;
        } catch (Throwable thrown) {
            throw RenderScriptBlur.rethrowUnchecked(thrown);
        }
    }
}
