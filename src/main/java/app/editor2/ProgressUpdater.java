/*
 * Pushes one progress value into the fragment's download progress view, as the bar position and as
 * a percent label (42 reads "42%"), and records it in selectionState. It touches views, so it must
 * run on the thread that owns them.
 */
package app.editor2;

import com.fenvaro.cutoutbackgroud.view.DownLoadProgressView;

public final class ProgressUpdater implements Runnable {
    public final StickerDownloadFragment outer;
    public final int progress;

    public ProgressUpdater(StickerDownloadFragment fragment, int value) {
        this.outer = fragment;
        this.progress = value;
    }

    @Override
    public void run() {
        StickerDownloadFragment fragment = this.outer;
        int value = this.progress;
        DownLoadProgressView downLoadProgressView = fragment.downloadProgressView;
        downLoadProgressView.setProgress(value);
        DownLoadProgressView downLoadProgressView2 = fragment.downloadProgressView;
        downLoadProgressView2.setText(value + "%");
        fragment.selectionState = value;
    }
}
