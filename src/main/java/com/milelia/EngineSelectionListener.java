/*
 * Reacts to the engine spinner in a TranslationPopup by recording the chosen position, resetting
 * the language spinners, relabelling or hiding the key button, rewriting the language-code list in
 * place, and storing an engine option number under "翻译选项". The branch that runs depends only on
 * the prefix of the name at the chosen position in engineNames, so that list must line up with the
 * spinner's items.
 */
package com.milelia;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

public final class EngineSelectionListener implements AdapterView.OnItemSelectedListener {
    public final TranslationPopup translationPopup;
    public final ArrayList engineNames;
    public final ArrayList languageCodes;

    @Override
    public final void onItemSelected(AdapterView parent, View view, int index, long id) {
        String engine = (String) engineNames.get(index);
        // This is recorded before the branches, so it changes even when the name matches no
        // prefix.
        translationPopup.engineIndex = index;
        // Enabling both spinners and showing the button first gives every branch a known starting
        // state, which the last two branches then undo. A name that matches none of the prefixes
        // keeps this state and writes no preference.
        translationPopup.sourceSpinner.setEnabled(true);
        translationPopup.targetSpinner.setEnabled(true);
        translationPopup.keyConfigButton.setVisibility(View.VISIBLE);
        if (engine.startsWith("百度翻译")) {
            // The source spinner goes to position 0 and the target to position 1, matching entry 0
            // being set to "auto" just below.
            translationPopup.sourceSpinner.setSelection(0, true);
            translationPopup.targetSpinner.setSelection(1, true);
            translationPopup.keyConfigButton.setText("密钥配置");
            // set() replaces entries 0 to 8, so languageCodes must already hold at least nine
            // items or set() throws IndexOutOfBoundsException; any entries after 8 keep their old
            // values.
            languageCodes.set(0, "auto");
            languageCodes.set(1, "zh");
            languageCodes.set(2, "en");
            languageCodes.set(3, "cht");
            languageCodes.set(4, "jp");
            languageCodes.set(5, "ru");
            languageCodes.set(6, "kor");
            languageCodes.set(7, "de");
            languageCodes.set(8, "fra");
            // The option numbers are 2 for this prefix, 3 and 4 for the next two, and 0 and 1 for
            // the last two.
            translationPopup.prefs.edit().putInt("翻译选项", 2).commit();
            return;
        }
        if (engine.startsWith("腾讯翻译")) {
            translationPopup.sourceSpinner.setSelection(0, true);
            translationPopup.targetSpinner.setSelection(1, true);
            translationPopup.keyConfigButton.setText("密钥配置");
            // This fills the same nine slots as the branch above, but several codes differ; for
            // example, entry 4 becomes "ja" instead of "jp".
            languageCodes.set(0, "auto");
            languageCodes.set(1, "zh");
            languageCodes.set(2, "en");
            languageCodes.set(3, "zh-TW");
            languageCodes.set(4, "ja");
            languageCodes.set(5, "ru");
            languageCodes.set(6, "ko");
            languageCodes.set(7, "de");
            languageCodes.set(8, "fr");
            translationPopup.prefs.edit().putInt("翻译选项", 3).commit();
            return;
        }
        if (engine.startsWith("谷歌翻译")) {
            translationPopup.sourceSpinner.setSelection(0, true);
            translationPopup.targetSpinner.setSelection(1, true);
            // Only this branch labels the button "配置" rather than "密钥配置".
            translationPopup.keyConfigButton.setText("配置");
            languageCodes.set(0, "auto");
            languageCodes.set(1, "zh");
            languageCodes.set(2, "en");
            languageCodes.set(3, "zh-TW");
            languageCodes.set(4, "ja");
            languageCodes.set(5, "ru");
            languageCodes.set(6, "ko");
            languageCodes.set(7, "de");
            languageCodes.set(8, "fr");
            translationPopup.prefs.edit().putInt("翻译选项", 4).commit();
            return;
        }
        if (engine.startsWith("翻译1")) {
            // These engines take no language choice, so both spinners are locked at position 0 and
            // the key button is removed from the layout with GONE. languageCodes is left
            // unchanged.
            translationPopup.sourceSpinner.setEnabled(false);
            translationPopup.targetSpinner.setEnabled(false);
            translationPopup.sourceSpinner.setSelection(0, true);
            translationPopup.targetSpinner.setSelection(0, true);
            translationPopup.keyConfigButton.setVisibility(View.GONE);
            translationPopup.prefs.edit().putInt("翻译选项", 0).commit();
            return;
        }
        if (engine.startsWith("翻译2")) {
            translationPopup.sourceSpinner.setEnabled(false);
            translationPopup.targetSpinner.setEnabled(false);
            translationPopup.sourceSpinner.setSelection(0, true);
            translationPopup.targetSpinner.setSelection(0, true);
            translationPopup.keyConfigButton.setVisibility(View.GONE);
            translationPopup.prefs.edit().putInt("翻译选项", 1).commit();
        }
    }

    @Override
    public final void onNothingSelected(AdapterView parent) {
    }

    public EngineSelectionListener(TranslationPopup translationPopup, ArrayList engineNames, ArrayList languageCodes) {
        this.translationPopup = translationPopup;
        this.engineNames = engineNames;
        this.languageCodes = languageCodes;
    }
}
