package gift;

import java.util.ArrayList;

/** Stand-in for the vendor's cross-promotion callback: told when the gift list is loaded. */
public interface GiftListener {
    void onStickerListLoaded(ArrayList<GiftItem> gifList);
}
