/*
 * Stores each non-null list emitted for the shop fragment's backgrounds and bumps a counter it
 * shares with the stencil observer. When the counter reaches two, the counter resets and a
 * LoadTask starts.
 */
package app.editor2;

import androidx.lifecycle.Observer;

import java.util.List;

public final class CountingObserver implements Observer {
    public final ShopFragment owner;

    public CountingObserver(ShopFragment owner) {
        this.owner = owner;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        List list = (List) obj;
        if (list != null) {
            ShopFragment owner = this.owner;
            owner.pendingCounter++;
            owner.backgroundList = list;
            // For example, the stencils arrive (counter 1) and then the backgrounds arrive
            // (counter 2); the counter returns to 0 and loading begins.
            if (owner.pendingCounter >= 2) {
                owner.pendingCounter = 0;
                owner.new LoadTask().execute(new List[0]);
            }
        }
    }
}
