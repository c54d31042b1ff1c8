/*
 * Seek bar that Lua scripts create through SeekBarFunction and set up with dp sizes, color strings
 * and a Lua progress callback. Margin, padding, width and height values go through dpToPx. Margin
 * setters edit existing MarginLayoutParams, while setWidth, setHeight and setWeight create
 * LinearLayout.LayoutParams when none exist. Progress changes reach Lua through
 * SeekBarChangeListener, which catches errors from the callback.
 */
package com.zalrario;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import org.luaj.vm2.LuaValue;

public final class LuaSeekBar extends SeekBar {

    final SeekBarFunction function;

    public LuaSeekBar(SeekBarFunction function, Context context) {
        super(context);
        this.function = function;
    }

    public LuaSeekBar(SeekBarFunction function, Context context, AttributeSet attrs) {
        super(context, attrs);
        this.function = function;
    }

    public LuaSeekBar(SeekBarFunction function, Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.function = function;
    }

    /**
     * Rounds dp times density, e.g. 6 dp at density 2.5 gives exactly 15 px.
     */
    private int dpToPx(int dp) {
        return Math.round(dp * getContext().getResources().getDisplayMetrics().density);
    }

    public void setBackGroundColor(String color) {
        this.setBackgroundColor(android.graphics.Color.parseColor(color));
    }

    /**
     * Margin setters need the current params to be MarginLayoutParams, e.g. from a LinearLayout
     * parent or from setWidth, setHeight or setWeight.
     */
    public void setBottomMargin(int bottomMargin) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) this.getLayoutParams();
        params.bottomMargin = dpToPx(bottomMargin);
        this.setLayoutParams(params);
    }

    /**
     * Per-side padding setters change one side and keep the other three as they are.
     */
    public void setBottomPadding(int bottomPadding) {
        int px = dpToPx(bottomPadding);
        this.setPadding(this.getPaddingLeft(), this.getPaddingTop(), this.getPaddingRight(), px);
    }

    /**
     * -1 passes through unchanged as the MATCH_PARENT value, -2 becomes WRAP_CONTENT, and any
     * other number is dp, e.g. 20 at density 3 gives 60 px.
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
        // With no params, width defaults to WRAP_CONTENT.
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
     * Each call replaces the previous change listener, so only the latest Lua function gets
     * progress updates.
     */
    public void setOnSeekBarChange(final LuaValue func) {
        this.setOnSeekBarChangeListener(new SeekBarChangeListener(this, func));
    }

    /**
     * Applies one dp amount, converted once per side, to all four sides.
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
     * Same -1, -2 and dp rules as setHeight; new params get WRAP_CONTENT height.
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
     * SRC_IN recolors the thumb while keeping its shape; the color string must be in a
     * Color.parseColor format.
     */
    public void setThumbColor(String color) {
        Drawable thumbDrawable = this.getThumb();
        thumbDrawable.setColorFilter(android.graphics.Color.parseColor(color), PorterDuff.Mode.SRC_IN);
        this.setThumb(thumbDrawable);
    }

    /**
     * Needs the progress drawable to be a LayerDrawable with an android.R.id.progress layer. Only
     * that filled layer is tinted, so the rest of the track keeps its color.
     */
    public void setTrackColor(String color) {
        LayerDrawable progressDrawable = (LayerDrawable) this.getProgressDrawable();
        Drawable colorDrawable = progressDrawable.findDrawableByLayerId(android.R.id.progress);
        colorDrawable.setColorFilter(android.graphics.Color.parseColor(color), PorterDuff.Mode.SRC_IN);
        this.setProgressDrawable(progressDrawable);
    }

    /**
     * Same dp margin on all four sides; needs MarginLayoutParams already set.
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
