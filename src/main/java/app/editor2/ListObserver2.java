/*
 * Forwards each non-null list it observes to a new LoadTask of the held GroupBackgroundFragment,
 * passed as the task's single argument; null values start nothing.
 */
package app.editor2;

import androidx.lifecycle.Observer;

import java.util.List;

public final class ListObserver2 implements Observer {
    public final GroupBackgroundFragment fragment;

    public ListObserver2(GroupBackgroundFragment shopFragment) {
        this.fragment = shopFragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        List list = (List) obj;
        if (list != null) {
            fragment.new LoadTask().execute(new List[]{list});
        }
    }
}
