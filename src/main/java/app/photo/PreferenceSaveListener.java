/*
 * Dialog button handler that saves an EditText's text under key in the Main_Set screen's
 * preferences. It reaches that screen through the stored click listener: for action 0 via a
 * KeyedClickListener's owner, for any other action via a TranslateClickListener's popup, each cast
 * to Main_Set.
 */
package app.photo;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.KeyedClickListener;

import com.milelia.TranslateClickListener;
import com.galnero.Main_Set;

public final class PreferenceSaveListener implements DialogInterface.OnClickListener {
    public final int action;
    public final View.OnClickListener listener;
    public final EditText editText;
    public final String key;

    public PreferenceSaveListener(View.OnClickListener listener, EditText editText, String key, int action) {
        this.action = action;
        this.listener = listener;
        this.editText = editText;
        this.key = key;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.action) {
            case 0:
                // Action 0 requires a KeyedClickListener and any other action requires a
                // TranslateClickListener; a mismatch throws ClassCastException.
                KeyedClickListener clickListener = (KeyedClickListener) this.listener;
                // The text is read when the button is pressed, not when this listener was built.
                String value = this.editText.getText().toString();
                Main_Set setting = (Main_Set) clickListener.owner;
                // commit() writes synchronously; its success flag is not checked.
                setting.preferences.edit().putString(key, value).commit();
                return;
            default:
                TranslateClickListener translateListener = (TranslateClickListener) this.listener;
                String input = this.editText.getText().toString();
                // The popup field must also hold a Main_Set, otherwise this cast throws
                // ClassCastException.
                Main_Set settings = (Main_Set) translateListener.popup;
                settings.preferences.edit().putString(key, input).commit();
                return;
        }
    }
}
