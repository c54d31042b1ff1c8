/*
 * Callback that receives the keyboard's open state and the heights measured by
 * KeyboardHeightWatcher.
 */
package app.photo;

public interface KeyboardVisibilityListener {
    void result(boolean isOpen, int rootViewHeight, int keyboardHeight, int heightDiff);
}
