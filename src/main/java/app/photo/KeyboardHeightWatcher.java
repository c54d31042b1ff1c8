/*
 * Layout listener that, on each global layout of the window, measures how much of the root view's
 * height lies below the visible display frame. It reports to a KeyboardVisibilityListener whether
 * the soft keyboard is open, along with the measured heights.
 */
package app.photo;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;

public final class KeyboardHeightWatcher implements ViewTreeObserver.OnGlobalLayoutListener {
    public int lastHeight = 0;
    public final Window window;
    public final KeyboardVisibilityListener listener;

    public KeyboardHeightWatcher(Window window, KeyboardVisibilityListener listener) {
        this.window = window;
        this.listener = listener;
    }

    @Override // android.view.ViewTreeObserver.OnGlobalLayoutListener
    public final void onGlobalLayout() {
        View rootView = this.window.getDecorView().getRootView();
        Rect rect = new Rect();
        rootView.getWindowVisibleDisplayFrame(rect);
        int height = rootView.getRootView().getHeight();
        // Example: root height 2000 and visible bottom 1200 give 800 covered, which is above the
        // 300 threshold, so open.
        int coveredHeight = height - rect.bottom;
        // The keyboard counts as open when it covers more than 15% of the root view.
        boolean keyboardOpen = coveredHeight > height * 0.15d;
        if (keyboardOpen) {
            // While open, lastHeight is not updated, so the fourth argument is the covered height
            // from the last closed layout.
            listener.result(true, height, coveredHeight, this.lastHeight);
            return;
        }
        listener.result(false, height, coveredHeight, coveredHeight);
        // Stored only when closed, so open reports can compare against the closed-state covered
        // height.
        this.lastHeight = coveredHeight;
    }
}
