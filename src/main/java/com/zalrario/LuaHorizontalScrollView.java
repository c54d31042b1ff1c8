package com.zalrario;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * HorizontalScrollView driven from Lua. Its setters take dp and convert them to pixels. It keeps
 * the HorizontalScrollViewFunction that made it.
 */
public final class LuaHorizontalScrollView extends HorizontalScrollView {
    final HorizontalScrollViewFunction function;

    // Constructeur principal pour créer une nouvelle vue
    public LuaHorizontalScrollView(HorizontalScrollViewFunction function, Context context) {
        super(context);
        this.function = function;
    }

    public LuaHorizontalScrollView(HorizontalScrollViewFunction function, Context context, AttributeSet attrs) {
        super(context, attrs);
        this.function = function;
    }

    public LuaHorizontalScrollView(HorizontalScrollViewFunction function, Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.function = function;
    }

    /**
     * MarginLayoutParams must already be set. One dp value is used for all four margins.
     */
    public void setMargin(int margin) {
        ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) getLayoutParams();
        p.setMargins(dpToPx(margin), dpToPx(margin), dpToPx(margin), dpToPx(margin));
        setLayoutParams(p);
    }

    public void setMargin(int left, int top, int right, int bottom) {
        ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) getLayoutParams();
        p.setMargins(dpToPx(left), dpToPx(top), dpToPx(right), dpToPx(bottom));
        setLayoutParams(p);
    }
	
	/**
	 * Rounds to the nearest pixel. For example, 5 dp at density 2.75 is 13.75, which gives 14 px.
	 */
	private int dpToPx(int dp) {
        return Math.round(dp * getContext().getResources().getDisplayMetrics().density);
    }

	/**
	 * Throws IllegalArgumentException when Color.parseColor does not recognise the string.
	 */
	public void setBackGroundColor(String color){
		setBackgroundColor(Color.parseColor(color));
	}
	
	public void setBottomMargin(int bottom) {
        ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) getLayoutParams();
        p.bottomMargin = dpToPx(bottom);
        setLayoutParams(p);
    }

    public void setBottomPadding(int bottom) {
        int px = dpToPx(bottom);
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), px);
    }
	
	public void setHeight(int h) {
	    int height;

	    // -1 and -2 equal MATCH_PARENT and WRAP_CONTENT and pass through unchanged. Other values
	    // are dp.
	    if (h == -1) {
	        height = ViewGroup.LayoutParams.MATCH_PARENT;
	    } else if (h == -2) {
	        height = ViewGroup.LayoutParams.WRAP_CONTENT;
	    } else {
	        height = dpToPx(h);
	    }
	    ViewGroup.LayoutParams p = getLayoutParams();
	    // Only when no params exist yet. The width then starts as WRAP_CONTENT.
	    if (p == null) {
	        p = new LinearLayout.LayoutParams(
	            ViewGroup.LayoutParams.WRAP_CONTENT,
	            height
	        );
	    } else {
	        p.height = height;
	    }
	    setLayoutParams(p);
	}
	
	public void setLeftMargin(int left) {
        ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) getLayoutParams();
        p.leftMargin = dpToPx(left);
        setLayoutParams(p);
    }

    public void setLeftPadding(int left) {
        setPadding(dpToPx(left), getPaddingTop(), getPaddingRight(), getPaddingBottom());
    }
	
	/**
	 * Uses dp for all four sides, unlike the inherited four-int setPadding, which takes pixels.
	 */
	public void setPadding(int padding) {
        setPadding(dpToPx(padding), dpToPx(padding), dpToPx(padding), dpToPx(padding));
    }

    public void setRightMargin(int right) {
        ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) getLayoutParams();
        p.rightMargin = dpToPx(right);
        setLayoutParams(p);
    }

    /**
     * The other three sides keep their current pixel values.
     */
    public void setRightPadding(int right) {
        int px = dpToPx(right);
        setPadding(getPaddingLeft(), getPaddingTop(), px, getPaddingBottom());
    }

    public void setTopMargin(int top) {
        ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) getLayoutParams();
        p.topMargin = dpToPx(top);
        setLayoutParams(p);
    }

    public void setTopPadding(int top) {
        int px = dpToPx(top);
        setPadding(getPaddingLeft(), px, getPaddingRight(), getPaddingBottom());
    }
	
	/**
	 * Weight only matters under a LinearLayout parent. Missing params start as WRAP_CONTENT both
	 * ways.
	 */
	public void setWeight(float weight) {
    LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) getLayoutParams();
    if (p == null) {
        p = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
    }
    p.weight = weight;
    setLayoutParams(p);
	}
	
	public void setWidth(int w) {
	    int pxWidth;

	    // Follows the same -1/-2 rule as setHeight. New params get a WRAP_CONTENT height.
	    if (w == -1) {
	        pxWidth = ViewGroup.LayoutParams.MATCH_PARENT;
	    } else if (w == -2) {
	        pxWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
	    } else {
	        pxWidth = dpToPx(w);
	    }
	    ViewGroup.LayoutParams p = getLayoutParams();
	    if (p == null) {
	        p = new LinearLayout.LayoutParams(
	            pxWidth,
	            ViewGroup.LayoutParams.WRAP_CONTENT
	        );
	    } else {
	        p.width = pxWidth;
	    }
	    setLayoutParams(p);
	}
}
