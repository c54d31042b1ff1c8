package com.galnero.viewpager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.e1_2;
import androidx.recyclerview.widget.k1_2;

public class XLinearLayoutManager extends LinearLayoutManager {
    /**
     * IndexOutOfBoundsException from the superclass pass is caught and dropped, so that pass ends
     * early. Other exceptions still propagate.
     */
    @Override // androidx.recyclerview.widget.LinearLayoutManager
    public final void e0(e1_2 recycler, k1_2 state) {
        try {
            super.e0(recycler, state);
        } catch (IndexOutOfBoundsException ignored) {
            // Index errors from the superclass are swallowed
        }
    }

    public XLinearLayoutManager() {
        super(1);
    }

    public XLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
