// Stand-in for the vendor promotion library's gift icon loader: there is no gift server, so no
// icon is ever cached or loaded.
package sd;

import android.graphics.Bitmap;

public class GiftBitmapLoader {

    public interface Callback {
        void onBitmapLoaded(Bitmap bitmap);
    }

    public Bitmap load(String baseUrl, GiftItem item, Callback callback) {
        return null;
    }
}
