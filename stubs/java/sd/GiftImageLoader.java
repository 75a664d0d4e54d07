// Stand-in for the vendor promotion library's gift image loader: there is no gift server, so no
// image is ever found and the callback hears null.
package sd;

import android.graphics.Bitmap;

public final class GiftImageLoader {

    public interface Callback {
        void onBitmapLoaded(Bitmap bitmap);
    }

    private GiftImageLoader() {
    }

    public static void load(String url, String key, Callback callback) {
        callback.onBitmapLoaded(null);
    }
}
