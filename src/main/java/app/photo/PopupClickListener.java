/*
 * Click handler that shows the stored BasePopupWindow; action 0 and every other action both call
 * showPopupWindow, so the action value does not change the outcome.
 */
package app.photo;

import android.view.View;

import razerdp.basepopup.BasePopupWindow;

public final class PopupClickListener implements View.OnClickListener {
    public final int action;
    public final BasePopupWindow window;

    public PopupClickListener(BasePopupWindow window, int action) {
        this.action = action;
        this.window = window;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                this.window.showPopupWindow();
                return;
            default:
                this.window.showPopupWindow();
                return;
        }
    }
}
