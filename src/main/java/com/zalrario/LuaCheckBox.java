/*
 * Android checkbox that Lua scripts create through CheckBoxFunction and set up through public
 * setters taking dp numbers, color strings and Lua functions. The margin, padding, width and
 * height setters turn dp into pixels with dpToPx. Margin setters edit the existing layout params,
 * while setWidth, setHeight and setWeight create LinearLayout.LayoutParams when the view has none.
 * The click and long-click helpers catch exceptions from the Lua call and show the message in an
 * AnnouncementPopup, and checked changes reach Lua through CheckedChangeListener.
 */
package com.zalrario;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.milelia.AnnouncementPopup;

import org.luaj.vm2.LuaValue;

public final class LuaCheckBox extends CheckBox {

    final CheckBoxFunction function;

    public LuaCheckBox(CheckBoxFunction function, Context context) {
        super(context);
        this.function = function;
    }

    public LuaCheckBox(CheckBoxFunction function, Context context, AttributeSet attrs) {
        super(context, attrs);
        this.function = function;
    }

    public LuaCheckBox(CheckBoxFunction function, Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.function = function;
    }

    /**
     * Rounds dp times screen density to the nearest pixel, e.g. 10 dp at density 2.75 is 27.5,
     * which rounds to 28 px.
     */
    private int dpToPx(int dp) {
        return Math.round(dp * getContext().getResources().getDisplayMetrics().density);
    }

    /**
     * Static entry that lets a listener reach the private click runner of a given checkbox.
     */
    public static void invokeOnClick(LuaCheckBox target, final LuaValue func, final View v) {
        target.runClickAction(func, v);
    }

    /**
     * Calls the Lua function with no arguments when the value is one. Any Exception, including a
     * Lua runtime error, is caught and its message is shown in a popup on this view's context.
     */
    private void runClickAction(LuaValue action, View v) {
        try {
            if (action != null && action.isfunction()) {
                action.call();
            }
        } catch (Exception e) {
            new AnnouncementPopup(getContext(), "函数异常", e.getMessage()).show();
        }
    }

    public static boolean invokeOnLongClick(LuaCheckBox target, final LuaValue func, final View v) {
        return target.runLongClickAction(func, v);
    }

    /**
     * The Lua result's truthiness becomes the "consumed" flag, so nil or false lets the long press
     * go on to normal handling. A missing function or a thrown exception also gives false.
     */
    private boolean runLongClickAction(LuaValue func, View v) {
        try {
            if (func != null && func.isfunction()) {
                return func.call().toboolean();
            }
        } catch (Exception e) {
            new AnnouncementPopup(getContext(), "函数异常", e.getMessage()).show();
        }
        return false;
    }

    /**
     * Takes strings that Color.parseColor understands, such as "#RRGGBB" or "#AARRGGBB"; any other
     * string throws IllegalArgumentException.
     */
    public void setBackGroundColor(String color) {
        this.setBackgroundColor(android.graphics.Color.parseColor(color));
    }

    /**
     * Sets or clears only the bold bit, so an italic face (style 2) becomes 2|1 = 3, bold italic.
     * With no typeface yet, the starting style is NORMAL.
     */
    public void setBold(boolean bold) {
        int style = getTypeface() != null ? getTypeface().getStyle() : Typeface.NORMAL;
        if (bold) {
            style |= Typeface.BOLD;
        } else {
            style &= ~Typeface.BOLD;
        }
        // Passing the style again to setTypeface lets TextView fake bold or italic when the family
        // has no real face for it.
        setTypeface(Typeface.create(getTypeface(), style), style);
    }

    /**
     * Margin setters need the current params to be MarginLayoutParams, such as those from a
     * LinearLayout parent or from setWidth, setHeight or setWeight.
     */
    public void setBottomMargin(int bottomMargin) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) this.getLayoutParams();
        params.bottomMargin = dpToPx(bottomMargin);
        this.setLayoutParams(params);
    }

    /**
     * Per-side padding setters change one side and read the other three back, so earlier values on
     * those sides survive.
     */
    public void setBottomPadding(int bottomPadding) {
        int px = dpToPx(bottomPadding);
        this.setPadding(this.getPaddingLeft(), this.getPaddingTop(), this.getPaddingRight(), px);
    }

    /**
     * Builds gravity flags from capital letters anywhere in the string; order does not matter,
     * unknown letters are skipped and matching is case sensitive. For example, "LT" gives LEFT|TOP
     * and "RV" gives RIGHT|CENTER_VERTICAL.
     */
    public void setGravitys(String gravity) {
        int gravityFlags;
        if (gravity.contains("L")) {
            gravityFlags = Gravity.LEFT;
        } else {
            gravityFlags = Gravity.NO_GRAVITY;
        }
        if (gravity.contains("R")) {
            gravityFlags |= Gravity.RIGHT;
        }
        if (gravity.contains("T")) {
            gravityFlags |= Gravity.TOP;
        }
        if (gravity.contains("B")) {
            gravityFlags |= Gravity.BOTTOM;
        }
        if (gravity.contains("C")) {
            gravityFlags |= Gravity.CENTER;
        }
        if (gravity.contains("V")) {
            gravityFlags |= Gravity.CENTER_VERTICAL;
        }
        if (gravity.contains("H")) {
            gravityFlags |= Gravity.CENTER_HORIZONTAL;
        }
        this.setGravity(gravityFlags);
    }

    /**
     * Overrides TextView.setHeight, so the value goes into the layout params. -1 maps to
     * MATCH_PARENT, -2 to WRAP_CONTENT, and any other value is dp, e.g. 40 at density 2 gives 80
     * px.
     */
    @Override
    public void setHeight(int height) {
        int pixelHeight;
        if (height != -1) {
            if (height == -2) {
                pixelHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else {
                pixelHeight = dpToPx(height);
            }
        } else {
            pixelHeight = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        // If there are no params yet, width defaults to WRAP_CONTENT.
        ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
        if (layoutParams == null)
            layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, pixelHeight);
        else layoutParams.height = pixelHeight;
        this.setLayoutParams(layoutParams);
    }

    /**
     * Same as setBold but for the italic bit: bold (style 1) becomes 3 with italic=true and stays
     * 1 with italic=false.
     */
    public void setItalic(boolean italic) {
        int style = getTypeface() != null ? getTypeface().getStyle() : Typeface.NORMAL;
        if (italic) {
            style |= Typeface.ITALIC;
        } else {
            style &= ~Typeface.ITALIC;
        }
        setTypeface(Typeface.create(getTypeface(), style), style);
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
     * Each call installs a new listener in place of the old one, so only the latest Lua function
     * is notified.
     */
    public void setOnCheckedChange(LuaValue func) {
        this.setOnCheckedChangeListener(new CheckedChangeListener(this, func));
    }

    /**
     * Each call replaces any earlier click listener.
     */
    public void setOnClick(LuaValue func) {
        this.setOnClickListener(new ClickDispatcher(this, 1, func));
    }

    public void setOnLongClick(final LuaValue func) {
        this.setOnLongClickListener(new LongClickDispatcher(this, func, 1));
    }

    /**
     * One dp amount, converted separately for each side, is applied to all four sides.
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

    /**
     * Tints only the box drawable. mutate keeps the tint off other views that share its state, and
     * SRC_IN keeps the drawable's shape while replacing its colors. Without a button drawable,
     * nothing happens.
     */
    public void setSelectColor(String color) {
        Drawable drawable = getButtonDrawable();
        if (drawable != null) {
            drawable.mutate();
            drawable.setColorFilter(android.graphics.Color.parseColor(color), PorterDuff.Mode.SRC_IN);
            setButtonDrawable(drawable);
        }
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
     * params are created first. The weight only matters inside a LinearLayout.
     */
    public void setWeight(float weight) {
        LinearLayout.LayoutParams layoutParams = ((LinearLayout.LayoutParams) this.getLayoutParams());
        if (layoutParams == null) layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.weight = weight;
        this.setLayoutParams(layoutParams);
    }

    /**
     * Overrides TextView.setWidth using the same -1, -2 and dp rules as setHeight; new params get
     * WRAP_CONTENT height.
     */
    @Override
    public void setWidth(int width) {
        int pixelWidth;
        if (width != -1) {
            if (width == -2) {
                pixelWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else {
                pixelWidth = dpToPx(width);
            }
        } else {
            pixelWidth = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
        if (layoutParams == null)
            layoutParams = new LinearLayout.LayoutParams(pixelWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        else layoutParams.width = pixelWidth;
        this.setLayoutParams(layoutParams);
    }

    public void setMargin(int marginAll) {
        ViewGroup.MarginLayoutParams params =
                (ViewGroup.MarginLayoutParams) this.getLayoutParams();
        params.setMargins(dpToPx(marginAll), dpToPx(marginAll),
                dpToPx(marginAll), dpToPx(marginAll));
        this.setLayoutParams(params);
    }

    /**
     * Each side is converted on its own, e.g. (4, 8, 4, 8) at density 2 gives margins of 8, 16, 8
     * and 16 px.
     */
    public void setMargin(int left, int top, int right, int bottom) {
        ViewGroup.MarginLayoutParams params =
                (ViewGroup.MarginLayoutParams) this.getLayoutParams();
        params.setMargins(dpToPx(left), dpToPx(top),
                dpToPx(right), dpToPx(bottom));
        this.setLayoutParams(params);
    }
}
