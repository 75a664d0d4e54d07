package app.listener;

import androidx.fragment.app.Fragment;

import app.callback.BackgroundCallback;
import app.callback.FilterCallback;
import app.callback.StrokeCallback;
import app.callback.TransparentCallback;
import app.host.EditSettings;
import app.host.ProjectListener;
import callback.SaveActionListener;

/**
 * The editor screen as the host of its panels: each tool panel takes its callback from it and
 * reports its close to it; the sticker panel takes its data provider from it and reports the
 * confirm tap to it.
 */
public interface BackgroundHost {
    StickerDataProvider dataProvider();

    void onSureClick(Fragment fragment);

    BackgroundCallback getBackgroundCallback();

    FilterCallback getFilterCallback();

    StrokeCallback getStrokeCallback();

    TransparentCallback getTransparentCallback();

    EditSettings getSettings();

    ProjectListener getProjectListener();

    void onDone(Fragment fragment);

    void onStrokeDone(Fragment fragment);

    void closeFragment(Fragment fragment);

    void onRadioClosed(Fragment fragment);

    /** The result screen's actions (SaveFragment). */
    SaveActionListener getSaveActionListener();
}
