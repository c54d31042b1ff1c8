/*
 * A RecyclerView that Lua scripts fill with ready-made View objects: every constructor runs init,
 * which installs a vertical LinearLayoutManager and a ViewListAdapter, and addLayout, setLayout,
 * removeLayout and getViewList all work through that adapter's list. The remaining setters take dp
 * values, convert them with dpToPx, and write them into the view's own padding or its layout
 * params. Margin and weight setters cast the existing layout params, so they need params already
 * present, either from a parent or from setWidth or setHeight.
 */
package com.zalrario;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.luaj.vm2.LuaValue;
import org.luaj.vm2.lib.jse.CoerceJavaToLua;

public final class ListLayout extends RecyclerView {

        public ListLayout(final ListLayoutFunction listLayoutFunction,Context context) {
            super(context,(AttributeSet)null);
            this.listLayoutFunction = listLayoutFunction;
            init();
        }
        
        public ListLayout(final ListLayoutFunction listLayoutFunction,
            final android.content.Context context,
            final android.util.AttributeSet attributeSet) {
            super(context, attributeSet);
            this.listLayoutFunction = listLayoutFunction;
            init();
        }
        
        public ListLayout(final ListLayoutFunction listLayoutFunction,
            final android.content.Context context,
            final android.util.AttributeSet attributeSet,
            final int defStyleAttr) {
            super(context, attributeSet, defStyleAttr);
            this.listLayoutFunction = listLayoutFunction;
            init();
        }
        
        private ViewListAdapter adapter;
        
        final ListLayoutFunction listLayoutFunction;

        /**
         * Choice is case-sensitive: "H" gives a horizontal list, "V" a vertical list, "G" a
         * two-column grid; anything else throws, and a null string throws NullPointerException
         * from equals. The variable can hold the grid manager because GridLayoutManager extends
         * LinearLayoutManager.
         */
        public void setLayoutManager(String orientation) {
            LinearLayoutManager layoutManager;

            if (orientation.equals("H")) {
                layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
            } else if (orientation.equals("V")) {
                layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
            } else if (orientation.equals("G")) {
                layoutManager = new GridLayoutManager(getContext(), 2);
            } else {
                throw new IllegalArgumentException("Invalid orientation. Use 'H', 'V', or 'G'.");
            }

            setLayoutManager(layoutManager);
        }

        /**
         * Same choice as the one-argument form, but spanCount sets the grid's column count and is
         * ignored for "H" and "V".
         */
        public void setLayoutManager(String orientation, int spanCount) {
            LinearLayoutManager layoutManager;

            if (orientation.equals("H")) {
                layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
            } else if (orientation.equals("V")) {
                layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
            } else if (orientation.equals("G")) {
                layoutManager = new GridLayoutManager(getContext(), spanCount);
            } else {
                throw new IllegalArgumentException("Invalid orientation. Use 'H', 'V', or 'G'.");
            }

            setLayoutManager(layoutManager);
        }
        
        public void setMargin(int margin) {
            // Throws NullPointerException if no layout params exist yet and ClassCastException if
            // they are not MarginLayoutParams; all four sides get the same converted value.
            android.view.ViewGroup.MarginLayoutParams params = (android.view.ViewGroup.MarginLayoutParams)getLayoutParams();
            params.setMargins(dpToPx(margin), dpToPx(margin), dpToPx(margin), dpToPx(margin));
            setLayoutParams(params);
        }
        
        public void setMargin(int left,
            int top,
            int right,
            int bottom) {
            android.view.ViewGroup.MarginLayoutParams params = (android.view.ViewGroup.MarginLayoutParams)getLayoutParams();
            params.setMargins(dpToPx(left), dpToPx(top), dpToPx(right), dpToPx(bottom));
            setLayoutParams(params);
        
        }
        
        /**
         * Worked example at density 2.75: 10 dp gives 27.5, Math.round makes 28, adding 0.5 gives
         * 28.5 and the int cast truncates back to 28. Negative input truncates toward zero, so -3
         * dp at density 1.5 gives -4.5, rounds to -4, becomes -3.5 and ends as -3.
         */
        private int dpToPx(int dps) {
            return (int)(0.5 + (Math.round((dps * getContext().getResources().getDisplayMetrics().density))));
            }
        
        /**
         * Called by every constructor, so each ListLayout starts as an empty vertical list and the
         * adapter exists from here on.
         */
        private void init() {
            setLayoutManager("V");//默认设置为纵向布局
        
            // Initialize and set custom adapter
            adapter = new ViewListAdapter(this, 0);
            setAdapter(adapter);
        }
        
        /**
         * Appends the view as the last row; the adapter detaches it from any earlier parent when
         * that row is bound.
         */
        public void addLayout(View view) {
            if (adapter != null) {
                adapter.addView(view);
            }
        }
        
        /**
         * Coerces the adapter's own list object, not a copy of it; returns NIL only when no
         * adapter exists.
         */
        public LuaValue getViewList() {
            if (adapter != null) {
                java.util.ArrayList<View> views = adapter.getViews();
                return CoerceJavaToLua.coerce(views);
            }
            return LuaValue.NIL;

        }

        /**
         * Indices are zero-based; an index outside 0 to size-1 is ignored by the adapter instead
         * of throwing.
         */
        public void removeLayout(int index) {
            if (adapter != null) {
                adapter.removeView(index);
            }
        }

    /**
     * Accepts strings that Color.parseColor understands, such as #RRGGBB or #AARRGGBB; an
     * unparseable string throws IllegalArgumentException.
     */
    public void setBackGroundColor(String color) {
        setBackgroundColor(Color.parseColor(color));
        }
        
        /**
         * Changes only the bottom margin and leaves the other three as they were; the same params
         * precondition as setMargin applies.
         */
        public void setBottomMargin(int margin) {
            android.view.ViewGroup.MarginLayoutParams params = (android.view.ViewGroup.MarginLayoutParams)getLayoutParams();
            params.bottomMargin = dpToPx(margin);
            setLayoutParams(params);
        }
        
        /**
         * Converts only the bottom value and keeps the other three paddings at their current pixel
         * values.
         */
        public void setBottomPadding(int padding) {
            int px = dpToPx(padding);
            setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), px);
        }
        
        /**
         * MATCH_PARENT and WRAP_CONTENT pass through unchanged; other values are dp.
         */
        public void setHeight(int height) {
            int pixelHeight = (height == android.view.ViewGroup.LayoutParams.MATCH_PARENT) ? android.view.ViewGroup.LayoutParams.MATCH_PARENT : 
            ((height == android.view.ViewGroup.LayoutParams.WRAP_CONTENT) ? android.view.ViewGroup.LayoutParams.WRAP_CONTENT : 
            dpToPx(height));
            android.view.ViewGroup.LayoutParams params = getLayoutParams();
        
            // Without params the view gets new LinearLayout params with wrap-content width, which
            // later margin or weight setters can cast.
            if (params == null) {
                params = new android.widget.LinearLayout.LayoutParams(
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT, pixelHeight);
            } else {
                params.height = pixelHeight;
            }
            setLayoutParams(params);
        }
        

        
        /**
         * Empties the list and then adds the one view, so afterwards the list holds exactly that
         * view.
         */
        public void setLayout(View view) {
            if (adapter != null) {
                adapter.clear();
                adapter.addView(view);
            }
        }

        public void setLeftMargin(int margin) {
            android.view.ViewGroup.MarginLayoutParams params = (android.view.ViewGroup.MarginLayoutParams)getLayoutParams();
            params.leftMargin = dpToPx(margin);
        setLayoutParams(params);
        }
        
        //设置内边距
        public void setLeftPadding(int padding) {
            setPadding(dpToPx(padding), getPaddingTop(), getPaddingRight(), getPaddingBottom());
        }
        
        /**
         * Applies one dp value to all four sides; the four-int setPadding it calls is the
         * framework pixel version.
         */
        public void setPadding(int padding) {
            setPadding(dpToPx(padding), dpToPx(padding), dpToPx(padding), dpToPx(padding));
        }

        public void setRightMargin(int margin) {
            android.view.ViewGroup.MarginLayoutParams params = (android.view.ViewGroup.MarginLayoutParams)getLayoutParams();
            params.rightMargin = dpToPx(margin);
        setLayoutParams(params);
        }
        
        public void setRightPadding(int padding) {
            int px = dpToPx(padding);
            setPadding(getPaddingLeft(), getPaddingTop(), px, getPaddingBottom());
        }

        
        public void setTopMargin(int margin) {
            android.view.ViewGroup.MarginLayoutParams params = (android.view.ViewGroup.MarginLayoutParams)getLayoutParams();
            params.topMargin = dpToPx(margin);
        setLayoutParams(params);
        }
        
        public void setTopPadding(int padding) {
            int px = dpToPx(padding);
            setPadding(getPaddingLeft(), px, getPaddingRight(), getPaddingBottom());
        }

        /**
         * Casts to LinearLayout params, so existing params of any other type throw
         * ClassCastException; missing params are replaced by wrap-content LinearLayout params
         * before the weight is set.
         */
        public void setWeight(float weight) {
            android.widget.LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams)getLayoutParams();
    
            if (params == null) {
                params = new android.widget.LinearLayout.LayoutParams(
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT, 
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            params.weight = weight;
        setLayoutParams(params);
        }

        /**
         * -1 and -2 are MATCH_PARENT and WRAP_CONTENT; other values are dp.
         */
        public void setWidth(int width) {
            // Example at density 2: 100 dp is stored as a width of 200 px; with no params yet, the
            // height defaults to wrap-content.
            int pixelWidth = (width == android.view.ViewGroup.LayoutParams.MATCH_PARENT) ? android.view.ViewGroup.LayoutParams.MATCH_PARENT : 
            ((width == android.view.ViewGroup.LayoutParams.WRAP_CONTENT) ? android.view.ViewGroup.LayoutParams.WRAP_CONTENT : dpToPx(width));

        android.view.ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null) {
            params = new android.widget.LinearLayout.LayoutParams(
            pixelWidth, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            params.width = pixelWidth;
        }
        setLayoutParams(params);
        }
}
