/*
 * Defers work for a BaseDetailFragment, chosen by type: 0 plays the fragment's current item, and
 * any other value shows the save_failed string as a short toast.
 */
package app.detail;

import android.content.Context;
import android.widget.Toast;


import belbenor.cutout.backgroundchanger.R;

import kotlin.jvm.internal.Intrinsics;

public final class DeferredAction implements Runnable {
    public final int type;
    public final BaseDetailFragment fragment;

    public DeferredAction(BaseDetailFragment baseDetailFragment, int type) {
        this.type = type;
        this.fragment = baseDetailFragment;
    }

    @Override
    public final void run() {
        // Every type other than 0 falls through to the toast branch.
        switch (this.type) {
            case 0:
                BaseDetailFragment detailFragment = this.fragment;
                int defaultIndex = BaseDetailFragment.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(detailFragment, "this$0");
                detailFragment.playCurrentItem();
                return;
            default:
                BaseDetailFragment simpleFragment = this.fragment;
                Intrinsics.checkNotNullParameter(simpleFragment, "this$0");
                // getContext is null once the fragment is detached, so in that case the toast is
                // skipped.
                Context context = simpleFragment.getContext();
                if (context != null) {
                    Toast.makeText(context, R.string.save_failed, Toast.LENGTH_SHORT).show();
                    return;
                }
                return;
        }
    }

}
