/*
 * Hides the SelectFragment's album card by setting it to GONE each time it runs; the card must
 * exist when run is called.
 */
package app.album.ui;

import android.view.View;

public final class HideAlbumCardRunnable implements Runnable {
    public final SelectFragment fragment;


    public HideAlbumCardRunnable(SelectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        View albumCard = this.fragment.getAlbumCard();
        albumCard.setVisibility(View.GONE);
    }
}
