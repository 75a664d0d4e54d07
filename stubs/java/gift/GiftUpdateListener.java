// Stand-in for the vendor's cross-promotion callback: told when the gift list changes.
package gift;

import java.util.ArrayList;

public interface GiftUpdateListener {
    void onGiftsUpdated(ArrayList giftList);
}
