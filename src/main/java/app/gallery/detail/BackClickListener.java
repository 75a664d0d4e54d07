/*
 * Handles a back-button click on the camera detail screen. It first turns off the activity's
 * pending transition animation, then runs the activity's back handling.
 */
package app.gallery.detail;

import android.app.Activity;
import android.view.View;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.Fragment;

public final class BackClickListener implements View.OnClickListener {
    public final CameraDetailFragment fragment;

    @Override
    public final void onClick(View view) {
        Fragment owner = this.fragment;
        Activity activity = owner.getActivity();
        // Each step looks the activity up again, and each is skipped when the fragment is detached
        // and getActivity returns null.
        if (activity != null) {
            activity.overridePendingTransition(0, 0);
        }
        ComponentActivity componentActivity = owner.getActivity();
        if (componentActivity != null) {
            componentActivity.onBackPressed();
        }
    }

    public BackClickListener(CameraDetailFragment fragment) {
        this.fragment = fragment;
    }
}
