/*
 * Handles each new PhotoItem list for BackgroundFragment. Entries whose width is 2 but whose file
 * named by title is missing, or whose title is empty, are reset and handed to a saver on a new
 * thread. The list is then reordered with locked entries first, stored as owner.imageBackgrounds,
 * and passed to BackgroundDataLoader when the owner's counter or flags call for it.
 */
package app.editor2;

import android.text.TextUtils;

import androidx.lifecycle.Observer;

import app.download.model.PhotoItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class TaskListObserver implements Observer<List<PhotoItem>> {
    public final BackgroundFragment owner;

    public TaskListObserver(final BackgroundFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onChanged(final List<PhotoItem> shopItemList) {
        if (null != shopItemList) {
            // Counts non-null deliveries; since it is reset to 0 whenever the loader runs, without
            // either flag the loader runs on every second delivery.
            ++owner.loadCount;
            for (int index = 0; index < shopItemList.size(); ++index) {
                final PhotoItem shopItem = shopItemList.get(index);
                if (shopItem.width == 2) {
                    if (!TextUtils.isEmpty(shopItem.title)) {
                        // title is used as a file path, so a width-2 entry whose file is gone is
                        // reset like one with no title.
                        if (!new File(shopItem.title).exists()) {
                            shopItem.width = 1;
                            shopItem.scrollX = 0;
                            shopItem.scrollY = 0;
                            // The saver threads are started and not awaited, so the reordering
                            // below goes ahead at once with the reset fields.
                            new Thread(new ShopBackgroundSaver(owner, shopItem)).start();
                        }
                    } else {
                        shopItem.width = 1;
                        shopItem.scrollX = 0;
                        shopItem.scrollY = 0;
                        new Thread(new ShopBackgroundSaverAlt(owner, shopItem)).start();
                    }
                }
            }
            // Pinned items are placed before the others
            final ArrayList<PhotoItem> sortedItems = new ArrayList<>();
            final ArrayList<PhotoItem> otherItems = new ArrayList<>();
            final ArrayList<PhotoItem> pinnedItems = new ArrayList<>();
            // The split keeps each group's original order, so U1, L1, U2, L2 (L locked) become L1,
            // L2, U1, U2.
            for (final PhotoItem shopItem : shopItemList) {
                if (shopItem.locked) {
                    pinnedItems.add(shopItem);
                    continue;
                }
                otherItems.add(shopItem);
            }
            sortedItems.clear();
            sortedItems.addAll(pinnedItems);
            sortedItems.addAll(otherItems);
            owner.imageBackgrounds = sortedItems;
            if (owner.loadCount == 2 || owner.needsRefresh || owner.downloading) {
                // Only needsRefresh is cleared, so while downloading is set every delivery runs
                // the task.
                owner.needsRefresh = false;
                owner.loadCount = 0;
                owner.new BackgroundDataLoader().execute(owner.imageBackgrounds);
            }
        }
    }
}
