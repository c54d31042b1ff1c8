package com.zalrario;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * Scroll view whose setters take dp values and are meant to be called from Lua scripts.
 */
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
     * Converts dp to px, rounding to nearest: 10 dp at density 2.75 gives round(27.5) = 28 px.
     */
    private int dpToPx(int dp) {
        return Math.round(dp * getContext().getResources().getDisplayMetrics().density);
    }

    public void setBackGroundColor(String Color) {
        this.setBackgroundColor(android.graphics.Color.parseColor(Color));
    }

    /**
     * Needs layout params to exist already, normally from being added to a parent. setLayoutParams
     * is called again so the new margin takes effect.
     */
    public void setBottomMargin(int bottomMargin) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) this.getLayoutParams();
        params.bottomMargin = dpToPx(bottomMargin);
        this.setLayoutParams(params);
    }

    public void setBottomPadding(int bottomPadding) {
        int topPadding = (int) dpToPx(bottomPadding);
        this.setPadding(this.getPaddingLeft(), this.getPaddingTop(), this.getPaddingRight(), topPadding);
    }

    /**
     * -1 (MATCH_PARENT) and -2 (WRAP_CONTENT) are kept as they are; every other value counts as
     * dp.
     */
    public void setHeight(int height) {
        int height_1 = height;
        if (height != -1) {
            if (height == -2) {
                height_1 = -2;
            } else {
                height_1 = dpToPx(height);
            }
        }
        // If there are no params yet, width defaults to WRAP_CONTENT.
        ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
        if (layoutParams == null)
            layoutParams = new LinearLayout.LayoutParams(-2, height_1);
        else layoutParams.height = height_1;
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
     * Single-argument overload: the same dp value on all four sides, separate from the framework's
     * pixel-based four-argument setPadding.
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
        int rightPadding_1 = (int) dpToPx(rightPadding);
        this.setPadding(this.getPaddingLeft(), this.getPaddingTop(), rightPadding_1, this.getPaddingBottom());
    }

    public void setTopMargin(int topMargin) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) this.getLayoutParams();
        params.topMargin = dpToPx(topMargin);
        this.setLayoutParams(params);
    }

    public void setTopPadding(int topPadding) {
        int topPadding_1 = (int) dpToPx(topPadding);
        this.setPadding(this.getPaddingLeft(), topPadding_1, this.getPaddingRight(), this.getPaddingBottom());
    }

    /**
     * With no params yet, both axes start as WRAP_CONTENT before the weight is applied.
     */
    public void setWeight(float weight) {
        LinearLayout.LayoutParams layoutParams = ((LinearLayout.LayoutParams) this.getLayoutParams());
        if (layoutParams == null) layoutParams = new LinearLayout.LayoutParams(-2, -2);
        layoutParams.weight = weight;
        this.setLayoutParams(layoutParams);
    }

    public void setWidth(int width) {
        int width_1 = width;
        if (width != -1) {
            if (width == -2) {
                width_1 = -2;
            } else {
                width_1 = dpToPx(width);
            }
        }
        ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
        if (layoutParams == null)
            layoutParams = new LinearLayout.LayoutParams(width_1, -2);
        else layoutParams.width = width_1;
        this.setLayoutParams(layoutParams);
    }

    /**
     * Applies one dp margin to every side. Like the single-side setters, it needs existing layout
     * params.
     */
    public void setMargin(int marginAll) {
        ViewGroup.MarginLayoutParams params =
                (ViewGroup.MarginLayoutParams) this.getLayoutParams();
        params.setMargins(dpToPx(marginAll), dpToPx(marginAll),
                dpToPx(marginAll), dpToPx(marginAll));
        this.setLayoutParams(params);
    }

    public void setMargin(int left, int top, int right, int bottom) {
        ViewGroup.MarginLayoutParams params =
                (ViewGroup.MarginLayoutParams) this.getLayoutParams();
        params.setMargins(dpToPx(left), dpToPx(top),
                dpToPx(right), dpToPx(bottom));
        this.setLayoutParams(params);
    }
}
