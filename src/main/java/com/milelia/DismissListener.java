/*
 * Closes the dialog whose button was clicked; every kind, including values outside 0 to 4 such as
 * the 5 used by the shortcut editor, reaches the same dismiss call, so kind has no effect on the
 * result.
 */
package com.milelia;

import android.content.DialogInterface;

/**
 * 关闭对话框
 */
public final class DismissListener implements DialogInterface.OnClickListener {
    public final int kind;

    public DismissListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0: {
                dialog.dismiss();
                break;
            }
            case 1: {
                dialog.dismiss();
                break;
            }
            case 2: {
                dialog.dismiss();
                break;
            }
            case 3:
            case 4:
            default: {
                dialog.dismiss();
            }
        }
    }
}
