/*
 * Moves the editor's bottom panel up by the amount the visible window frame has shrunk, and hides
 * or restores the bottom bar. Each global layout compares the frame height with the value saved in
 * editor.lastWindowHeight, so the first call only records a baseline. Nothing happens while
 * editor.state is 2.
 */
package app.editor.ui;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class KeyboardHeightListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final EditorFragment editor;

    public KeyboardHeightListener(EditorFragment editor) {
        this.editor = editor;
    }

    @Override
    public void onGlobalLayout() {
        if (editor.state != 2) {
            Rect rect = new Rect();
            editor.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            int windowHeight = rect.height();
            if (editor.lastWindowHeight == 0) {
                editor.lastWindowHeight = windowHeight;
            } else if (editor.lastWindowHeight != windowHeight) {
                // Positive when the frame shrank: a drop from 1800 to 1000 gives 800. A growing
                // frame gives a negative value, which ends as a zero margin.
                int keyboardHeight = editor.lastWindowHeight - windowHeight;
                editor.lastWindowHeight = windowHeight;
                int contentHeight = editor.getWindow().getDecorView().getHeight();
                Rect rect1 = new Rect();
                editor.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect1);
                // True when the frame's bottom edge is below two thirds of the decor height in
                // pixels. For example, a decor of 1920 and a bottom edge of 1000 gives 1280 >
                // 1000, so it is true.
                boolean showBottomBar = contentHeight * 2 / 3 > rect1.bottom;
                // A shrink that leaves the frame bottom at or past the two-thirds mark is treated
                // as no offset.
                if (keyboardHeight > 0 && !showBottomBar) {
                    keyboardHeight = 0;
                }
                // These devices get a fixed offset while the visible frame is reduced
                String model = Build.MODEL;
                boolean specialModel = "HUAWEI MT7-TL00".equals(model) || "2014501".equals(model) || "Redmi 3S".equals(model) || "G621-TL00".equals(model);
                if (specialModel && showBottomBar) {
                    keyboardHeight = 50;
                }

                editor.bottomOffset = keyboardHeight;
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) editor.bottomPanel.getLayoutParams();
                if (editor.bottomOffset <= 0) {
                    params.bottomMargin = 0;
                } else {
                    params.bottomMargin = editor.bottomOffset;
                }

                editor.bottomPanel.setLayoutParams(params);
                // When the frame is not reduced past the mark, a keyboard view exists and
                // hideOnKeyboard is set, the bar is hidden and the rest of the pass is skipped.
                if (!showBottomBar && editor.keyboardView != null && editor.hideOnKeyboard) {
                    editor.bottomBar.setAlpha(0);
                    editor.bottomBar.setVisibility(View.GONE);
                    editor.updateBottomBar();
                    return;
                }

                if (editor.bottomBar.getVisibility() == View.GONE && editor.bottomOffset > 0) {
                    editor.bottomBar.setAlpha(1f);
                    editor.bottomBar.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
