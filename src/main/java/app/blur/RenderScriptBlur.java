package app.blur;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

/// Gaussian blur through RenderScript's `ScriptIntrinsicBlur`, and a plain box blur that stands for it.
/// Methods (2):
/// - blurBitmap(Context, Bitmap, int) — blur the bitmap in place with the given radius (box blur)
/// - blurRenderScript(Context, Bitmap, int) — the same through RenderScript, then release all handles
public final class RenderScriptBlur {
    /**
     * The generic cast lets any Throwable, checked or not, leave a method that declares no throws
     * clause.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable failure) throws T {
        throw (T) failure;
    }

    /**
     * Blurs the bitmap in place: a box blur of the given radius, across then down. RenderScript
     * (blurRenderScript) is deprecated since API 31 and its host here draws nothing, so this plain
     * blur stands for it.
     */
    public static void blurBitmap(Context context, Bitmap bitmap, int radius) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        boxBlur(pixels, width, height, 1, width, radius);
        boxBlur(pixels, height, width, width, 1, radius);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    }

    /** Each line (lines of length, step apart; next line at lineStep) takes the mean of its 2 radius + 1 neighbours. */
    private static void boxBlur(int[] pixels, int length, int lines, int step, int lineStep, int radius) {
        int[] line = new int[length];
        for (int l = 0; l < lines; l++) {
            for (int i = 0; i < length; i++) {
                line[i] = pixels[l * lineStep + i * step];
            }
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                for (int j = Math.max(0, i - radius); j <= Math.min(length - 1, i + radius); j++, n++) {
                    a += line[j] >>> 24;
                    r += (line[j] >> 16) & 0xFF;
                    g += (line[j] >> 8) & 0xFF;
                    b += line[j] & 0xFF;
                }
                pixels[l * lineStep + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | b / n;
            }
        }
    }

    public static void blurRenderScript(Context context, Bitmap bitmap, int radius) {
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
