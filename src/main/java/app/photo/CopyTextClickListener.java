/*
 * Dialog button handler that, when pressed, passes the stored activity and text to
 * TextUtil.copyText; which button was pressed is ignored.
 */
package app.photo;

import android.content.DialogInterface;

import com.welrelio.TextUtil;
import com.galnero.MainActivity;

public final class CopyTextClickListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final String text;

    public CopyTextClickListener(MainActivity activity, String text) {
        this.activity = activity;
        this.text = text;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        TextUtil.copyText(this.activity, this.text);
    }
}
