/*
 * Dialog button handler that closes the stored MainActivity by calling finish(), whichever button
 * was pressed.
 */
package app.photo;

import android.content.DialogInterface;

import com.galnero.MainActivity;

public final class FinishClickListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;

    public FinishClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        this.activity.finish();
    }
}
