package gift;

import java.util.ArrayList;

/** Stand-in for the vendor's cross-promotion callback: told when the gift list changes. */
public interface GiftUpdateListener {
    void onGiftsUpdated(ArrayList giftList);
}
