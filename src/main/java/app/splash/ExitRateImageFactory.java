/*
 * ViewSwitcher factory that gives each makeView call a new AppCompatImageView, created in the
 * given activity and sized to fill its parent. ViewSwitcher.setFactory calls makeView twice, once
 * for each of its two children.
 */
package app.splash;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ViewSwitcher;

import androidx.appcompat.widget.AppCompatImageView;

import net.fenvaro.android.xmlparser.activity.ExitRateActivity;

public final class ExitRateImageFactory implements ViewSwitcher.ViewFactory {

    public final ExitRateActivity activity;

    public ExitRateImageFactory(ExitRateActivity activity) {
        this.activity = activity;
    }

    @Override
    public final View makeView() {
        ExitRateActivity activity = this.activity;
        int i = ExitRateActivity.REQUEST_CODE;
        activity.getClass();
        AppCompatImageView iv = new AppCompatImageView(activity);
        // ViewSwitcher extends FrameLayout, so its children take FrameLayout.LayoutParams.
        iv.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        return iv;
    }
}
