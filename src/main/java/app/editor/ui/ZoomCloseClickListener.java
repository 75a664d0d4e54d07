/*
 * Click handler that closes the zoom activity with finishAfterTransition, so the return transition
 * can play before it finishes.
 */
package app.editor.ui;

import android.view.View;

import com.fenvaro.cutoutbackgroud.activity.ZoomImageActivity;

public final class ZoomCloseClickListener implements View.OnClickListener {

    public final ZoomImageActivity activity;

    public ZoomCloseClickListener(ZoomImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
          this.activity.finishAfterTransition();
    }
}
