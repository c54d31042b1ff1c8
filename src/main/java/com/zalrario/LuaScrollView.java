/*
 * Scroll container that Lua scripts create through ScrollViewFunction and size and space through
 * setters taking dp numbers and color strings. Margins and padding are converted to pixels with
 * dpToPx. Margin setters edit existing MarginLayoutParams, while setWidth, setHeight and setWeight
 * create LinearLayout.LayoutParams when the view has none.
 */
package com.zalrario;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public final class LuaScrollView extends ScrollView {

    final ScrollViewFunction function;

    public LuaScrollView(ScrollViewFunction function, Context context) {
        super(context);
        this.function = function;
    }

    public LuaScrollView(ScrollViewFunction function, Context context, AttributeSet attrs) {
        super(context, attrs);
        this.function = function;
    }

    public LuaScrollView(ScrollViewFunction function, Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.function = function;
    }

    /**
     * Rounds dp times density, e.g. 15 dp at density 1.5 gives 22.5, which rounds to 23 px.
     */
    private int dpToPx(int dp) {
        return Math.round(dp * getContext().getResources().getDisplayMetrics().density);
    }

    /**
     * Accepts Color.parseColor formats such as "#RRGGBB"; an unknown string throws
     * IllegalArgumentException.
     */
    public void setBackGroundColor(String color) {
        this.setBackgroundColor(android.graphics.Color.parseColor(color));
    }

    /**
     * Margin setters cast the current params to MarginLayoutParams, so the view must already have
     * such params, e.g. from a LinearLayout parent or from setWidth, setHeight or setWeight.
     */
    public void setBottomMargin(int bottomMargin) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) this.getLayoutParams();
        params.bottomMargin = dpToPx(bottomMargin);
        this.setLayoutParams(params);
    }

    /**
     * Per-side padding setters change one side and keep the other three as currently set.
     */
    public void setBottomPadding(int bottomPadding) {
        int px = dpToPx(bottomPadding);
        this.setPadding(this.getPaddingLeft(), this.getPaddingTop(), this.getPaddingRight(), px);
    }

    /**
     * Starts from the raw value, so -1 passes through unchanged, which equals MATCH_PARENT. -2
     * becomes WRAP_CONTENT, and any other number is dp, e.g. 100 at density 2 gives 200 px.
     */
    public void setHeight(int height) {
        int pixelHeight = height;
        if (height != -1) {
            if (height == -2) {
                pixelHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else {
                pixelHeight = dpToPx(height);
            }
        }
        // If there are no params yet, width defaults to WRAP_CONTENT.
        ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
        if (layoutParams == null)
            layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, pixelHeight);
        else layoutParams.height = pixelHeight;
        this.setLayoutParams(layoutParams);
    }

    public void setLeftMargin(int leftMargin) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) this.getLayoutParams();
        params.leftMargin = dpToPx(leftMargin);
        this.setLayoutParams(params);
    }

    public void setLeftPadding(int leftPadding) {
        this.setPadding(this.dpToPx(leftPadding), this.getPaddingTop(), this.getPaddingRight(), this.getPaddingBottom());
    }

    /**
     * One dp amount, converted once per side, is applied to all four sides.
     */
    public void setPadding(int padding) {
        this.setPadding(dpToPx(padding), dpToPx(padding), dpToPx(padding), dpToPx(padding));
    }

    public void setRightMargin(int rightMargin) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) this.getLayoutParams();
        params.rightMargin = dpToPx(rightMargin);
        this.setLayoutParams(params);
    }

    public void setRightPadding(int rightPadding) {
        int px = dpToPx(rightPadding);
        this.setPadding(this.getPaddingLeft(), this.getPaddingTop(), px, this.getPaddingBottom());
    }

    public void setTopMargin(int topMargin) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) this.getLayoutParams();
        params.topMargin = dpToPx(topMargin);
        this.setLayoutParams(params);
    }

    public void setTopPadding(int topPadding) {
        int px = dpToPx(topPadding);
        this.setPadding(this.getPaddingLeft(), px, this.getPaddingRight(), this.getPaddingBottom());
    }

    /**
     * Existing params must be LinearLayout.LayoutParams for the cast; with none, WRAP_CONTENT
     * params are created first. The weight only takes effect inside a LinearLayout.
     */
    public void setWeight(float weight) {
        LinearLayout.LayoutParams layoutParams = ((LinearLayout.LayoutParams) this.getLayoutParams());
        if (layoutParams == null) layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.weight = weight;
        this.setLayoutParams(layoutParams);
    }

    /**
     * Uses the same -1 pass-through, -2 and dp rules as setHeight; new params get WRAP_CONTENT
     * height.
     */
    public void setWidth(int width) {
        int pixelWidth = width;
        if (width != -1) {
            if (width == -2) {
                pixelWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else {
                pixelWidth = dpToPx(width);
            }
        }
        ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
        if (layoutParams == null)
            layoutParams = new LinearLayout.LayoutParams(pixelWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        else layoutParams.width = pixelWidth;
        this.setLayoutParams(layoutParams);
    }

    /**
     * Same dp margin on all four sides; like the single-side setters, it needs MarginLayoutParams
     * already set.
     */
    public void setMargin(int marginAll) {
        ViewGroup.MarginLayoutParams params =
                (ViewGroup.MarginLayoutParams) this.getLayoutParams();
        params.setMargins(dpToPx(marginAll), dpToPx(marginAll),
                dpToPx(marginAll), dpToPx(marginAll));
        this.setLayoutParams(params);
    }

    /**
     * Each side is converted separately, e.g. (2, 0, 2, 0) at density 3 gives 6, 0, 6 and 0 px.
     */
    public void setMargin(int left, int top, int right, int bottom) {
        ViewGroup.MarginLayoutParams params =
                (ViewGroup.MarginLayoutParams) this.getLayoutParams();
        params.setMargins(dpToPx(left), dpToPx(top),
                dpToPx(right), dpToPx(bottom));
        this.setLayoutParams(params);
    }
}
