package app.gallery.detail2;

import android.view.View;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.o;

import app.jaltenia.h_2;

/**
 * Handles the back button in the detail view.
 */
public final class BackClickListener implements View.OnClickListener {

    public final SimpleDetailFragment owner;

    public BackClickListener(SimpleDetailFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        o owner = this.owner;
        int requestCode = SimpleDetailFragment.DEFAULT_SOURCE_TYPE;

        h_2.f(owner, "this$0");
        ComponentActivity activity = owner.Y();
        // If Y returns null, the click does nothing.
        if (activity != null) {
            activity.onBackPressed();
        }
    }
}
