/*
 * Vertical linear layout manager that lays out children through the superclass but drops any
 * IndexOutOfBoundsException raised during that layout pass. The exception therefore never reaches
 * the RecyclerView, and that pass simply ends early.
 */
package com.galnero.viewpager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class XLinearLayoutManager extends LinearLayoutManager {
    @Override // androidx.recyclerview.widget.LinearLayoutManager
    public final void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException ignored) {
            // Index errors from the superclass are swallowed
        }
    }

    public XLinearLayoutManager() {
        // The no-argument form passes a null context, vertical orientation and no reverse layout
        // to the superclass.
        super((Context) null, RecyclerView.VERTICAL, false);
    }

    public XLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
