/*
 * Waits for the observed view to be laid out at exactly the image's size, then starts one bitmap
 * job. The editor arms it through pendingLayout and imageInfo; the first matching layout pass
 * clears the flag and hands the editor a BitmapTask built from the final bitmap.
 */
package app.editor.ui;

import android.graphics.RectF;
import android.view.View;

import app.editor.model.ImageFileNamer;
import app.image.process.BitmapTask;
import app.task.TaskRunner;

public final class BoundsChangeListener implements View.OnLayoutChangeListener {

    public final EditorFragment editor;

    public BoundsChangeListener(EditorFragment editor) {
        this.editor = editor;
    }

    @Override
    public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                               int oldRight, int oldBottom) {

        if (editor.pendingLayout && editor.imageInfo != null) {
            RectF bounds = new RectF(left, top, right, bottom);

            // Both sizes must match exactly: for a 1080x1440 image, a 1080x1400 pass does nothing
            // and the flag stays set for a later pass.
            if (bounds.width() == editor.imageInfo.width) {
                if (bounds.height() == editor.imageInfo.height) {
                    // Cleared before the task is built so later layout passes cannot queue the
                    // same work again.
                    editor.pendingLayout = false;
                    if (editor.bitmapSource.getFinalBitmap() != null) {
                        ImageFileNamer imageInfo = editor.imageInfo;
                        if (imageInfo != null) {
                            BitmapTask task = new BitmapTask(imageInfo, editor.bitmapSource.getFinalBitmap());
                            task.mode = editor.outputMode;
                            if (task.job == null) {
                                task.job = new TaskRunner.Job(task);
                            }
                            task.outputMode = editor.outputMode;
                            editor.runBitmapTask(task);
                        }
                    }
                }
            }

        }
    }
}
