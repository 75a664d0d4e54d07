package app.editor2;

import java.util.List;

import androidx.lifecycle.Observer;

/**
 * Hands each list change, unchanged, to a LoadListBlock on the owner.
 */
public final class ListChangeObserver implements Observer {
    public final CoroutineOwner owner;

    public ListChangeObserver(CoroutineOwner coroutineOwner) {
        this.owner = coroutineOwner;
    }

    @Override
    public final void onChanged(Object obj) {
        CoroutineOwner coroutineOwner = this.owner;
        List list = (List) obj;
        int i = CoroutineOwner.pageSize;
        d.a_2.q(coroutineOwner, null, new LoadListBlock(coroutineOwner, list, null), 3);
    }
}
