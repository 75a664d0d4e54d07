// Stand-in for the vendor promotion library's gift-list listener. Its callers name the one callback
// three ways; the stand-in never loads a gift list, so none of them is ever called.
package gift;

import java.util.ArrayList;

public interface GiftListener {
    default void onGiftsUpdated(ArrayList<GiftItem> gifts) {
    }

    default void onDataUpdated(ArrayList<?> gifts) {
    }

    default void onStickerListLoaded(ArrayList<GiftItem> gifts) {
    }
}
