/*
 * Positions a PopupWindow over a rectangle inside a code editor. The rectangle's top-left is
 * anchorX/anchorY in editor coordinates, and offsetX/offsetY are added to that corner to get the
 * bottom-right, so they act as its width and height. updatePosition turns the rectangle into
 * window coordinates, clips it unless flag 2 is set, and then updates, shows or hides the window.
 * setOffset changes the size and refreshes only a popup that is already showing.
 */
package popup;

import android.view.Gravity;
import android.widget.PopupWindow;

import io.github.rosemoe.sora.widget.CodeEditor;

import java.util.Objects;

public abstract class CursorPopup {
    public final CodeEditor anchor;
    public final CodeEditor parent;
    public final int flags;
    public final PopupWindow popup;

    public boolean attached;

    public int anchorX;
    public int anchorY;
    public int baseOffsetX;
    public int baseOffsetY;
    public int offsetX;
    public int offsetY;

    /**
     * Reused buffer for getLocationInWindow, so repeated updates allocate no new array.
     */
    public final int[] location;

    public CursorPopup(CodeEditor anchor, int flags) {
        this.location = new int[2];
        this.anchor = Objects.requireNonNull(anchor);
        this.flags = flags;
        this.parent = anchor;
        this.popup = new PopupWindow();
        this.popup.setElevation(8 * anchor.getDpUnit());
        this.attached = true;
    }

    public final void updatePosition(boolean isUpdate) {
        int anchorOffsetX, anchorOffsetY;
        if (isUpdate || isShowing()) {
            int newX;
            // Flag 1 measures the anchor against the editor's current getOffsetX/getOffsetY,
            // otherwise against the fixed baseOffsetX/baseOffsetY; newX holds that offset only
            // temporarily.
            if (hasFeature(1)) {
                newX = this.anchor.getOffsetX();
            } else {
                newX = baseOffsetX;
            }
            anchorOffsetX = this.anchorX - newX;
            if (hasFeature(1)) {
                newX = this.anchor.getOffsetY();
            } else {
                newX = baseOffsetY;
            }
            anchorOffsetY = anchorY - newX;
            newX = anchorOffsetX + offsetX;
            int newY = anchorOffsetY + offsetY;
            // Unless allowed outside, clip to the anchor's bounds and hide when nothing is left
            if (!hasFeature(2)) {
                anchorOffsetX = Math.max(0, Math.min(anchorOffsetX, anchor.getWidth()));
                newX = Math.max(0, Math.min(newX, anchor.getWidth()));
                anchorOffsetY = Math.max(0, Math.min(anchorOffsetY, anchor.getHeight()));
                newY = Math.max(0, Math.min(newY, anchor.getHeight()));
                // Example: with anchor width 250, left 70 and right 270 clip to 70..250, giving a
                // 180px-wide popup; a rectangle lying fully past an edge collapses to zero size
                // and is hidden.
                if (anchorOffsetY >= newY || anchorOffsetX >= newX) {
                    hide();
                    return;
                }
            }

            int[] location = this.location;
            anchor.getLocationInWindow(location);
            int newWidth = newX - anchorOffsetX;
            int newHeight = newY - anchorOffsetY;
            anchorOffsetX += location[0];
            anchorOffsetY += location[1];
            PopupWindow window = popup;
            if (window.isShowing()) {
                window.update(anchorOffsetX, anchorOffsetY, newWidth, newHeight);
            } else if (isUpdate) {
                window.setHeight(newHeight);
                window.setWidth(newWidth);
                popup.showAtLocation(parent, Gravity.TOP | Gravity.START, anchorOffsetX, anchorOffsetY);
            }
        }
    }

    public void hide() {
        if (isShowing()) {
            popup.dismiss();
        }
    }

    public final boolean hasFeature(int flag) {
        // Exactly one bit must be set; 0 or a combination such as 3 throws.
        int count = Integer.bitCount(flag);
        if (count != 1) {
            throw new IllegalArgumentException("Not a valid feature integer");
        }
        return (flag & flags) != 0;
    }

    public final boolean isShowing() {
        return popup.isShowing();
    }

    public final void setOffset(int offsetX, int offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        updatePosition(false);
    }
}
