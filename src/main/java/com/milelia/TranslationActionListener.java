package com.milelia;

import android.view.View;
import android.widget.Toast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One click listener shared by four buttons, selected by mode.
 */
public final class TranslationActionListener implements View.OnClickListener {
    public final int mode;
    public final TranslationPopup translationPopup;

    @Override
    public final void onClick(View view) {
        int mode = this.mode;
        TranslationPopup translationPopup = this.translationPopup;
        switch (mode) {
            case 0:
                // Mode 0 inserts the translation. An empty result shows a toast and keeps the
                // popup open.
                String text = translationPopup.resultText.getText().toString();
                if (!text.equals("")) {
                    translationPopup.editor.pasteText(text);
                    ResultViewHolder resultViewHolder = translationPopup.callback;
                    if (resultViewHolder != null) {
                        resultViewHolder.applyLabel(text);
                    }
                    translationPopup.dismiss(true);
                } else {
                    Toast.makeText(translationPopup.context, "还未翻译", Toast.LENGTH_SHORT).show();
                }
                return;
            case 1:
                String text2 = translationPopup.sourceText.getText().toString();
                // Mode 1 inserts the source text as it stands, even when it is empty.
                translationPopup.editor.pasteText(text2);
                ResultViewHolder resultViewHolder2 = translationPopup.callback;
                if (resultViewHolder2 != null) {
                    resultViewHolder2.applyLabel(text2);
                }
                translationPopup.dismiss();
                return;
            case 2:
                // Mode 2 reloads the selection into the source box. With the switch on, it splits
                // on capitals, so "isLockedMessage" becomes "is Locked Message". A leading capital
                // also gets a space, so "Text" becomes " Text".
                if (translationPopup.uppercaseSwitch.isChecked()) {
                    // Insert a space before every capital letter
                    String str = translationPopup.selectedText;
                    StringBuilder sb = new StringBuilder();
                    Matcher matcher = Pattern.compile("([A-Z])").matcher(str);
                    int i = 0;
                    while (matcher.find()) {
                        sb.append(str.substring(i, matcher.start()));
                        sb.append(" ");
                        sb.append(matcher.group());
                        i = matcher.end();
                    }
                    sb.append(str.substring(i));
                    translationPopup.sourceText.setText(sb.toString());
                } else {
                    translationPopup.sourceText.setText(translationPopup.selectedText);
                }
                return;
            default:
                // The default mode swaps the languages, using the indices kept by
                // SpinnerIndexListener.
                translationPopup.sourceSpinner.setSelection(translationPopup.targetIndex, true);
                translationPopup.targetSpinner.setSelection(translationPopup.sourceIndex, true);
        }
    }

    public TranslationActionListener(TranslationPopup translationPopup, int i) {
        this.mode = i;
        this.translationPopup = translationPopup;
    }
}
