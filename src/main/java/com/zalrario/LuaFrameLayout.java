/*
 * A FrameLayout that Lua code, given it by FrameLayoutFunction, can size and space with lengths in
 * dp, each converted by dpToPx, which multiplies by the display density and rounds. Margin setters
 * edit the current layout params in place and reapply them, so margin-capable params must already
 * be set, usually by adding the view to a parent. setWidth, setHeight and setWeight instead create
 * LinearLayout params when none exist, so they also work before the view is attached.
 */
package com.zalrario;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public final class LuaFrameLayout extends FrameLayout {
    /**
     * Factory that built this view, stored by each constructor.
     */
    final FrameLayoutFunction function;

    public LuaFrameLayout(FrameLayoutFunction function, Context context) {
        super(context);
        this.function = function;
    }

    public LuaFrameLayout(FrameLayoutFunction function, Context context, AttributeSet attrs) {
        super(context, attrs);
        this.function = function;
    }

    public LuaFrameLayout(FrameLayoutFunction function, Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.function = function;
    }

    /**
     * Same dp value on all four sides; a null result from getLayoutParams fails at setMargins,
     * params of a non-margin type fail the cast, and setLayoutParams is called again so the change
     * is laid out.
     */
    public void setMargin(int margin) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getLayoutParams();
        params.setMargins(dpToPx(margin), dpToPx(margin), dpToPx(margin), dpToPx(margin));
        setLayoutParams(params);
    }

    public void setMargin(int left, int top, int right, int bottom) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getLayoutParams();
        params.setMargins(dpToPx(left), dpToPx(top), dpToPx(right), dpToPx(bottom));
        setLayoutParams(params);
    }
	
	/**
	 * Example: 10 dp at density 2.75 is 27.5, which rounds to 28 px; at density 1 the value is
	 * unchanged.
	 */
	private int dpToPx(int dp) {
        return Math.round(dp * getContext().getResources().getDisplayMetrics().density);
    }
	
	/**
	 * Accepts strings Color.parseColor knows, such as "#FF0000" or "#80FF0000"; anything else
	 * throws IllegalArgumentException before the background changes.
	 */
	public void setBackGroundColor(String color){
		setBackgroundColor(Color.parseColor(color));
	}
	
	public void setBottomMargin(int bottom) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getLayoutParams();
        params.bottomMargin = dpToPx(bottom);
        setLayoutParams(params);
    }

    /**
     * Only the bottom side changes; the other three keep their current pixel padding.
     */
    public void setBottomPadding(int bottom) {
        int px = dpToPx(bottom);
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), px);
    }
	
	/**
	 * -1 and -2 are the values of MATCH_PARENT and WRAP_CONTENT and pass through unconverted; any
	 * other value is dp, so 50 at density 2 gives 100 px.
	 */
	public void setHeight(int height) {
	    int pixelHeight;

	    if (height == -1) {
	        pixelHeight = ViewGroup.LayoutParams.MATCH_PARENT;
	    } else if (height == -2) {
	        pixelHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
	    } else {
	        pixelHeight = dpToPx(height);
	    }
	    ViewGroup.LayoutParams params = getLayoutParams();
	    // Without params, new LinearLayout params get WRAP_CONTENT width; a later setWidth then
	    // only replaces the width and keeps this height.
	    if (params == null) {
	        params = new LinearLayout.LayoutParams(
	            ViewGroup.LayoutParams.WRAP_CONTENT,
	            pixelHeight
	        );
	    } else {
	        params.height = pixelHeight;
	    }
	    setLayoutParams(params);
	}
	
	public void setLeftMargin(int left) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getLayoutParams();
        params.leftMargin = dpToPx(left);
        setLayoutParams(params);
    }

    public void setLeftPadding(int left) {
        setPadding(dpToPx(left), getPaddingTop(), getPaddingRight(), getPaddingBottom());
    }
	
	/**
	 * Takes dp; the four-argument setPadding it calls, inherited from View, takes pixels.
	 */
	public void setPadding(int padding) {
        setPadding(dpToPx(padding), dpToPx(padding), dpToPx(padding), dpToPx(padding));
    }

    public void setRightMargin(int right) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getLayoutParams();
        params.rightMargin = dpToPx(right);
        setLayoutParams(params);
    }

    public void setRightPadding(int right) {
        int px = dpToPx(right);
        setPadding(getPaddingLeft(), getPaddingTop(), px, getPaddingBottom());
    }

    public void setTopMargin(int top) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getLayoutParams();
        params.topMargin = dpToPx(top);
        setLayoutParams(params);
    }

    public void setTopPadding(int top) {
        int px = dpToPx(top);
        setPadding(getPaddingLeft(), px, getPaddingRight(), getPaddingBottom());
    }
	
	/**
	 * Null params are replaced by WRAP_CONTENT LinearLayout params; params of another type throw
	 * ClassCastException, and the weight only counts inside a LinearLayout parent.
	 */
	public void setWeight(float weight) {
    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) getLayoutParams();
    if (params == null) {
        params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
    }
    params.weight = weight;
    setLayoutParams(params);
	}
	
	public void setWidth(int width) {
	    int pixelWidth;

	    if (width == -1) {
	        pixelWidth = ViewGroup.LayoutParams.MATCH_PARENT;
	    } else if (width == -2) {
	        pixelWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
	    } else {
	        pixelWidth = dpToPx(width);
	    }
	    ViewGroup.LayoutParams params = getLayoutParams();
	    if (params == null) {
	        params = new LinearLayout.LayoutParams(
	            pixelWidth,
	            ViewGroup.LayoutParams.WRAP_CONTENT
	        );
	    } else {
	        params.width = pixelWidth;
	    }
	    setLayoutParams(params);
	}
}
