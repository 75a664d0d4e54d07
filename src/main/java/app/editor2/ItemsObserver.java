/*
 * Stores each non-null stencil list on the shop fragment and bumps a counter it shares with the
 * background observer. When the counter reaches two, the counter resets and a LoadTask starts with
 * this list.
 */
package app.editor2;

import androidx.lifecycle.Observer;

import java.util.List;

public final class ItemsObserver implements Observer {
    public final ShopFragment owner;

    public ItemsObserver(ShopFragment owner) {
        this.owner = owner;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        List list = (List) obj;
        if (list != null) {
            ShopFragment owner = this.owner;
            owner.stencilList = list;
            owner.pendingCounter++;
            // For example, the backgrounds arrive first (counter 1) and then this list (counter
            // 2); the counter returns to 0 and loading starts.
            if (owner.pendingCounter >= 2) {
                owner.pendingCounter = 0;
                owner.new LoadTask().execute(list);
            }
        }
    }
}
