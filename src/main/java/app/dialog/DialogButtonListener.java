package app.dialog;

import android.view.View;

import app.font.DispatchRunnable;

import com.welrelio.TextUtil;

/**
 * Button listener of the config error popup (kind 3): copies the popup's message, which the
 * DispatchRunnable carries as its payload, to the clipboard.
 */
public final class DialogButtonListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public DialogButtonListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        TextUtil.copyText(v.getContext(), (String) ((DispatchRunnable) target).payload);
    }
}
