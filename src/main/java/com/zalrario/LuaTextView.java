/*
 * A TextView for Lua code that adds dp-based sizing, margin and padding setters, string colors,
 * bold and italic toggles, letter-coded gravity and Lua click handlers. Lengths go through dpToPx;
 * margin setters need existing MarginLayoutParams while width, height and weight create
 * LinearLayout params when none exist. setOnClick and setOnLongClick hand the Lua function to
 * dispatcher listeners, and the static callClickAction and callLongClickAction run a Lua function
 * through invokeClick and invokeLongClick, which catch its exceptions. setWidth and setHeight
 * override TextView's own pixel setters.
 */
package com.zalrario;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milelia.AnnouncementPopup;

import org.luaj.vm2.LuaValue;

public final class LuaTextView extends TextView {
    /**
     * The TextViewFunction that created this view, stored by each constructor.
     */
    final TextViewFunction function;

    // Constructeur principal pour créer un nouveau TextView
    public LuaTextView(TextViewFunction function, Context context) {
        super(context);
        this.function = function;
    }

    public LuaTextView(TextViewFunction function, Context context, AttributeSet attrs) {
        super(context, attrs);
        this.function = function;
    }

    public LuaTextView(TextViewFunction function, Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.function = function;
    }

    /**
     * One dp value on all sides; the current params must be MarginLayoutParams, as null fails at
     * setMargins and another type fails the cast.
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
	 * Static entry points that run a Lua handler with this class's error handling, using the given
	 * view's context when an error popup is needed.
	 */
	public static boolean callLongClickAction(LuaValue action, View view){
		return invokeLongClick(action, view);
	}

	public static void callClickAction(LuaValue action, View view){
		invokeClick(action, view);
	}

	/**
	 * Rounds dp times density, e.g. 12 dp at density 2.625 is 31.5, which rounds to 32 px.
	 */
	private int dpToPx(int dp) {
        return Math.round(dp * getContext().getResources().getDisplayMetrics().density);
    }
	
	/**
	 * Anything the Lua function throws is caught and shown in a popup.
	 */
	private static void invokeClick(LuaValue func, View view) {
        // A null function means there is no handler, so nothing runs.
        if (func != null) {
            try {
                func.call();
            } catch (Exception e) {
                // LuaError is a RuntimeException, so errors raised inside the Lua function are
                // caught here too; the popup uses the clicked view's context.
                new AnnouncementPopup(view.getContext(), "函数异常", e.getMessage()).show();
            }
        }
    }
	
	/**
	 * The result follows the long-click contract, where true means the event is consumed.
	 */
	private static boolean invokeLongClick(LuaValue func, View view) {
        if (func != null) {
            try {
                LuaValue result = func.call();
                // Lua truthiness applies: nil and false give false, so a function that returns
                // nothing leaves the long press unconsumed, while any other value, even 0, gives
                // true.
                return result.toboolean();
            } catch (Exception e) {
                // Unlike invokeClick, an error shows no popup and the press counts as consumed.
                return true;
            }
        }
        // Without a function the long press is also reported as consumed.
        return true;
    }
	
	/**
	 * Takes strings such as "#RRGGBB" or "#AARRGGBB"; Color.parseColor throws
	 * IllegalArgumentException on one it cannot read.
	 */
	public void setBackGroundColor(String color){
		setBackgroundColor(Color.parseColor(color));
	}
	
	/**
	 * Adds or clears only the BOLD bit and keeps italic: ITALIC (2) with flag true gives 2 | 1 =
	 * 3, BOLD_ITALIC, and clearing from 3 gives 3 & ~1 = 2.
	 */
	public void setBold(boolean flag) {
        int currentStyle = Typeface.NORMAL;
        // With no typeface set, the style starts from NORMAL.
        if (getTypeface() != null) {
            currentStyle = getTypeface().getStyle();
        }
        int newStyle;
        if (flag) {
            newStyle = currentStyle | Typeface.BOLD;
        } else {
            newStyle = currentStyle & ~Typeface.BOLD;
        }
        // Typeface.create derives the styled face from the current family; passing the style to
        // setTypeface also lets TextView fake bold or skew when that face lacks them.
        setTypeface(Typeface.create(getTypeface(), newStyle), newStyle);
    }

    public void setBottomMargin(int bottom) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getLayoutParams();
        params.bottomMargin = dpToPx(bottom);
        setLayoutParams(params);
    }

    public void setBottomPadding(int bottom) {
        int px = dpToPx(bottom);
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), px);
    }

    /**
     * Builds gravity from upper-case letters found anywhere in the string, OR-ing one flag per
     * letter, e.g. "LV" gives LEFT | CENTER_VERTICAL. Matching is case-sensitive, order and
     * repeats make no difference, and a null string throws NullPointerException.
     */
    public void setGravitys(String gravity) {
        int grav = 0;
        if (gravity.contains("L")) grav |= Gravity.LEFT;
        if (gravity.contains("R")) grav |= Gravity.RIGHT;
        if (gravity.contains("T")) grav |= Gravity.TOP;
        if (gravity.contains("B")) grav |= Gravity.BOTTOM;
        // CENTER already contains CENTER_VERTICAL and CENTER_HORIZONTAL, so "C" together with "V"
        // or "H" adds nothing more.
        if (gravity.contains("C")) grav |= Gravity.CENTER;
        if (gravity.contains("V")) grav |= Gravity.CENTER_VERTICAL;
        if (gravity.contains("H")) grav |= Gravity.CENTER_HORIZONTAL;
        setGravity(grav);
    }
	
	/**
	 * Overrides TextView.setHeight, which sets an exact pixel height, so calls on this view change
	 * the layout params instead, in dp or with -1 and -2 for MATCH_PARENT and WRAP_CONTENT.
	 */
	@Override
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
	    // Fresh LinearLayout params get WRAP_CONTENT width, e.g. setHeight(40) at density 3 on a
	    // view without params yields WRAP_CONTENT by 120 px.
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

    /**
     * Same bit logic as setBold with the ITALIC bit (2): BOLD (1) with flag true becomes 3, and
     * clearing from 3 leaves 1.
     */
    public void setItalic(boolean flag) {
        int currentStyle = Typeface.NORMAL;
        if (getTypeface() != null) {
            currentStyle = getTypeface().getStyle();
        }
        int newStyle;
        if (flag) {
            newStyle = currentStyle | Typeface.ITALIC;
        } else {
            newStyle = currentStyle & ~Typeface.ITALIC;
        }
        setTypeface(Typeface.create(getTypeface(), newStyle), newStyle);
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
	 * Each call replaces any earlier click listener, and setOnClickListener also makes the view
	 * clickable.
	 */
	public void setOnClick(LuaValue func) {
        setOnClickListener(new ViewClickDispatcher(2, func));
    }

    /**
     * Replaces any earlier long-click listener and makes the view long-clickable.
     */
    public void setOnLongClick(LuaValue func) {
        setOnLongClickListener(new ViewLongClickDispatcher(2, func));
    }
	
	/**
	 * Takes dp for all four sides; the four-argument setPadding inherited from View takes pixels.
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
	
	/**
	 * String overload beside TextView's int setTextColor; an unknown color string throws
	 * IllegalArgumentException.
	 */
	public void setTextColor(String color){
		setTextColor(Color.parseColor(color));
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
	 * Works with LinearLayout params or none: null gets new WRAP_CONTENT params, and any other
	 * type throws ClassCastException.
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
	
	/**
	 * Overrides TextView.setWidth the same way as setHeight; setWidth(-1) gives MATCH_PARENT, and
	 * new params get WRAP_CONTENT height.
	 */
	@Override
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
