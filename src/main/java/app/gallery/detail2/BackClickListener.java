/*
 * Click listener that turns a tap into a back press on the owning detail fragment's activity.
 */
package app.gallery.detail2;

import android.view.View;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.Fragment;

import kotlin.jvm.internal.Intrinsics;

public final class BackClickListener implements View.OnClickListener {

    public final SimpleDetailFragment owner;

    public BackClickListener(SimpleDetailFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        Fragment owner = this.owner;
        int requestCode = SimpleDetailFragment.DEFAULT_SOURCE_TYPE;

        // Throws straight away if the captured fragment reference is null, before its activity is
        // looked up.
        Intrinsics.checkNotNullParameter(owner, "this$0");
        ComponentActivity activity = owner.getActivity();
        // If getActivity returns null, the click does nothing.
        if (activity != null) {
            // Hands the tap to the activity's normal back handling, so whatever that activity does
            // on back, such as finishing, happens here.
            activity.onBackPressed();
        }
    }
}
