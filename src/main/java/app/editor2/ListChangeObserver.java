/*
 * Forwards each list emitted by a LiveData to a new coroutine launched on the CoroutineOwner with
 * LoadListBlock, using default start and no extra context, so every emission launches its own
 * coroutine.
 */
package app.editor2;

import java.util.List;

import androidx.lifecycle.Observer;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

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
        BuildersKt.launch(coroutineOwner, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new LoadListBlock(coroutineOwner, list));
    }
}
