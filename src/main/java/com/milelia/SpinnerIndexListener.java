/*
 * Stores the position picked in one language spinner into a TranslationPopup: mode 0 writes
 * sourceIndex and any other mode writes targetIndex. TranslationActionListener reads both fields
 * to swap the two spinners.
 */
package com.milelia;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

public final class SpinnerIndexListener implements AdapterView.OnItemSelectedListener {
    public final int mode;
    public final TranslationPopup translationPopup;
    public final ArrayList options;


    @Override
    public final void onItemSelected(AdapterView adapterView, View view, int index, long id) {
        switch (mode) {
            case 0:
                translationPopup.sourceIndex = index;
                return;
            default:
                translationPopup.targetIndex = index;
        }
    }

    public SpinnerIndexListener(TranslationPopup translationPopup, ArrayList options, int mode) {
        this.mode = mode;
        this.translationPopup = translationPopup;
        this.options = options;
    }


    @Override
    public final void onNothingSelected(AdapterView adapterView) {
    }
}
