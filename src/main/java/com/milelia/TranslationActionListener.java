/*
 * Handles the buttons of a TranslationPopup, chosen by mode. Mode 0 pastes the translated text
 * into the editor and closes the popup, mode 1 pastes the untranslated source text and closes it,
 * mode 2 refills the source box from the selected text, and any other mode swaps the source and
 * target language selections. When the popup has a callback, modes 0 and 1 also pass the pasted
 * text to applyLabel.
 */
package com.milelia;

import android.view.View;
import android.widget.Toast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class TranslationActionListener implements View.OnClickListener {
    public final int mode;
    public final TranslationPopup translationPopup;

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                String text = translationPopup.resultText.getText().toString();
                // An empty result box means no translation has arrived yet, so a toast is shown
                // and the popup stays open.
                if (!text.equals("")) {
                    translationPopup.editor.pasteText(text);
                    if (translationPopup.callback != null) {
                        translationPopup.callback.applyLabel(text);
                    }
                    translationPopup.dismiss(true);
                } else {
                    Toast.makeText(translationPopup.context, "还未翻译", Toast.LENGTH_SHORT).show();
                }
                return;
            case 1:
                // Unlike mode 0, the source text is pasted even when it is empty.
                String source = translationPopup.sourceText.getText().toString();
                translationPopup.editor.pasteText(source);
                if (translationPopup.callback != null) {
                    translationPopup.callback.applyLabel(source);
                }
                translationPopup.dismiss();
                return;
            case 2:
                if (translationPopup.uppercaseSwitch.isChecked()) {
                    // Insert a space before every capital letter
                    String selected = translationPopup.selectedText;
                    StringBuilder sb = new StringBuilder();
                    // With the switch on, "getUserName" becomes "get User Name": each match
                    // appends the text since the previous match, a space and the capital letter,
                    // and the text after the last match is added at the end. A leading capital
                    // also gets a space, so "Name" becomes " Name".
                    Matcher matcher = Pattern.compile("([A-Z])").matcher(selected);
                    int i = 0;
                    while (matcher.find()) {
                        sb.append(selected.substring(i, matcher.start()));
                        sb.append(" ");
                        sb.append(matcher.group());
                        i = matcher.end();
                    }
                    sb.append(selected.substring(i));
                    translationPopup.sourceText.setText(sb.toString());
                } else {
                    translationPopup.sourceText.setText(translationPopup.selectedText);
                }
                return;
            default:
                // This uses the indexes recorded by SpinnerIndexListener: the source spinner gets
                // the last target position and the target spinner gets the last source position.
                translationPopup.sourceSpinner.setSelection(translationPopup.targetIndex, true);
                translationPopup.targetSpinner.setSelection(translationPopup.sourceIndex, true);
        }
    }

    public TranslationActionListener(TranslationPopup translationPopup, int mode) {
        this.mode = mode;
        this.translationPopup = translationPopup;
    }
}
