package app.listener;

import androidx.fragment.app.Fragment;

/**
 * The editor screen as the host of its panels: the sticker panel takes its data provider from it
 * and reports the confirm tap to it.
 */
public interface BackgroundHost {
    StickerDataProvider dataProvider();

    void onSureClick(Fragment fragment);
}
