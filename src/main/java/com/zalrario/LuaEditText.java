/*
 * Wraps an Android EditText so Lua scripts can set it up through string- and dp-based setters and
 * attach Lua functions as handlers. Size, padding and margin setters take dp and convert them
 * through dpToPx using the screen density. Width and height also accept -1 and -2 for match and
 * wrap. Margin setters edit the layout params already on the view, so the view needs
 * MarginLayoutParams first, while width, height and weight create LinearLayout params when none
 * exist. Lua functions for clicks, long clicks and text changes are wrapped in listener objects,
 * and the static dispatch methods run such a function and catch its errors.
 */
package com.zalrario;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.galnero2.R;
import com.milelia.AnnouncementPopup;
import org.luaj.vm2.LuaValue;

public final class LuaEditText extends EditText {
    final EditTextFactory factory;

    /**
     * Every constructor stores the factory and then runs init, so each instance starts with the
     * text color from the textcolor resource.
     */
    public LuaEditText(EditTextFactory factory, Context context) {
        super(context);
        this.factory = factory;
        init();
    }

    public LuaEditText(EditTextFactory factory, Context context, AttributeSet attrs) {
        super(context, attrs);
        this.factory = factory;
        init();
    }

    public LuaEditText(EditTextFactory factory, Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.factory = factory;
        init();
    }

    private void init() {
        this.setTextColor(this.getResources().getColor(R.color.textcolor));
    }

    /**
     * Static, so it can run without a LuaEditText instance; v is used only to find the Context for
     * the error popup.
     */
    public static void dispatchClick(LuaValue func, View v) {
        handleClick(func, v);
    }

    /**
     * A missing function does nothing, and an error is shown in a popup.
     */
    private static void handleClick(LuaValue func, View v) {
        try {
            if (func != null) {
                func.call();
            }
        }
        catch (Exception e) {
            // Catching Exception covers Lua runtime errors raised by call(); the popup needs v's
            // Context, so v must not be null when a handler fails.
            new AnnouncementPopup(v.getContext(), "函数异常", e.getMessage()).show();
        }
    }

    /**
     * The handler's result becomes the long-click outcome: a Lua result of nil or false gives
     * false, and anything else gives true.
     */
    public static boolean dispatchLongClick(LuaValue func, View v) {
        return handleLongClick(func, v);
    }

    private static boolean handleLongClick(LuaValue func, View v) {
        try {
            if (func != null) {
                // toboolean follows Lua truthiness, so every value other than nil and false,
                // including 0 and the empty string, maps to true.
                return func.call().toboolean();
            }
        }
        catch (Exception e) {
            // A failing handler gives true with no popup, unlike handleClick.
            return true;
        }
        // A null function also yields true.
        return true;
    }

    /**
     * Each letter is tested on its own and case-sensitively, and matches are ORed: "LT" gives
     * LEFT|TOP, and a string with none of the letters gives 0, i.e. no gravity. A null string
     * throws.
     */
    public void setGravitys(String gravity) {
        int gravityValue = 0;
        if (gravity.contains("L")) gravityValue |= Gravity.LEFT;
        if (gravity.contains("R")) gravityValue |= Gravity.RIGHT;
        if (gravity.contains("T")) gravityValue |= Gravity.TOP;
        if (gravity.contains("B")) gravityValue |= Gravity.BOTTOM;
        // CENTER already contains both CENTER_VERTICAL and CENTER_HORIZONTAL, so adding "V" or "H"
        // to "C" changes nothing.
        if (gravity.contains("C")) gravityValue |= Gravity.CENTER;
        if (gravity.contains("V")) gravityValue |= Gravity.CENTER_VERTICAL;
        if (gravity.contains("H")) gravityValue |= Gravity.CENTER_HORIZONTAL;
        this.setGravity(gravityValue);
    }

    /**
     * Each call installs a new listener, replacing any earlier click handler on this view.
     */
    public void setOnClick(LuaValue func) {
        this.setOnClickListener(new ViewClickDispatcher(0, func));
    }
    public void setOnLongClick(LuaValue func) {
        this.setOnLongClickListener(new ViewLongClickDispatcher(0, func));
    }

    /**
     * Unlike the click setters, this adds a watcher instead of replacing one, so calling it twice
     * makes the Lua code run twice per change.
     */
    public void addTextChanged(LuaValue func) {
        this.addTextChangedListener(new LuaTextWatcher(this, func));
    }

    /**
     * Converts once and uses the same pixel value on all four sides, e.g. 8 dp at density 2 gives
     * 16 px each.
     */
    public void setPadding(int padding) {
        int paddingPx = dpToPx(padding);
        this.setPadding(paddingPx, paddingPx, paddingPx, paddingPx);
    }

    /**
     * Per-side setters read the other three current paddings, already in px, and pass them through
     * unchanged.
     */
    public void setTopPadding(int topPadding) {
        int topPaddingPx = dpToPx(topPadding);
        this.setPadding(this.getPaddingLeft(), topPaddingPx, this.getPaddingRight(), this.getPaddingBottom());
    }

    public void setLeftPadding(int leftPadding) {
        int leftPaddingPx = dpToPx(leftPadding);
        this.setPadding(leftPaddingPx, this.getPaddingTop(), this.getPaddingRight(), this.getPaddingBottom());
    }

    public void setRightPadding(int rightPadding) {
        int rightPaddingPx = dpToPx(rightPadding);
        this.setPadding(this.getPaddingLeft(), this.getPaddingTop(), rightPaddingPx, this.getPaddingBottom());
    }

    public void setBottomPadding(int bottomPadding) {
        int bottomPaddingPx = dpToPx(bottomPadding);
        this.setPadding(this.getPaddingLeft(), this.getPaddingTop(), this.getPaddingRight(), bottomPaddingPx);
    }

    /**
     * Assumes the view already has MarginLayoutParams, as it usually does once added to a parent;
     * null params throw at setMargins and params of another type fail the cast.
     */
    public void setMargin(int margin) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) this.getLayoutParams();
        int pixelValue = dpToPx(margin);
        layoutParams.setMargins(pixelValue, pixelValue, pixelValue, pixelValue);
        // Setting the params again is what makes the changed margins take part in a new layout
        // pass.
        this.setLayoutParams(layoutParams);
    }

    public void setTopMargin(int topMargin) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) this.getLayoutParams();
        int pixelValue = dpToPx(topMargin);
        layoutParams.topMargin = pixelValue;
        this.setLayoutParams(layoutParams);
    }

    public void setLeftMargin(int leftMargin) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) this.getLayoutParams();
        int pixelValue = dpToPx(leftMargin);
        layoutParams.leftMargin = pixelValue;
        this.setLayoutParams(layoutParams);
    }

    public void setRightMargin(int rightMargin) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) this.getLayoutParams();
        int pixelValue = dpToPx(rightMargin);
        layoutParams.rightMargin = pixelValue;
        this.setLayoutParams(layoutParams);
    }

    public void setBottomMargin(int bottomMargin) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) this.getLayoutParams();
        int pixelValue = dpToPx(bottomMargin);
        layoutParams.bottomMargin = pixelValue;
        this.setLayoutParams(layoutParams);
    }

    /**
     * Arguments come in left, top, right, bottom order, and each is converted from dp separately.
     */
    public void setMargin(int left, int top, int right, int bottom) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) this.getLayoutParams();
        int t = dpToPx(top);
        int l = dpToPx(left);
        int r = dpToPx(right);
        int b = dpToPx(bottom);
        layoutParams.setMargins(l, t, r, b);
        this.setLayoutParams(layoutParams);
    }

    /**
     * Color.parseColor accepts "#RRGGBB", "#AARRGGBB" and some color names, and throws
     * IllegalArgumentException for anything else.
     */
    public void setBackGroundColor(String color) {
        this.setBackgroundColor(Color.parseColor(color));
    }

    public void setHintTextColor(String color) {
        this.setHintTextColor(Color.parseColor(color));
    }

    /**
     * Matching goes through toLowerCase, so "Number" and "NUMBER" both select the number class.
     */
    public void setInputType(String inputType) {
        String typeName = inputType.toLowerCase();
        switch (typeName) {
            case "text":
                this.setInputType(InputType.TYPE_CLASS_TEXT);
                break;

            case "number":
                this.setInputType(InputType.TYPE_CLASS_NUMBER);
                break;

            case "phone":
                this.setInputType(InputType.TYPE_CLASS_PHONE);
                break;

            case "email":
                this.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                break;

            case "password":
                this.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                break;

            case "date":
                this.setInputType(InputType.TYPE_CLASS_DATETIME | InputType.TYPE_DATETIME_VARIATION_DATE);
                break;

            case "time":
                this.setInputType(InputType.TYPE_CLASS_DATETIME | InputType.TYPE_DATETIME_VARIATION_TIME);
                break;

            case "decimal":
                this.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                break;

            // An unknown name only prints a message with the argument as given and leaves the
            // current input type unchanged.
            default:
                System.out.println("\u4e0d\u652f\u6301\u7684\u8f93\u5165\u7c7b\u578b: " + inputType);
        }
    }

    /**
     * setFilters replaces the whole filter array, so this drops any filter set earlier, and a
     * second call replaces the first AllowedCharsFilter.
     */
    public void setInputFilter(String allowedChars, String forbiddenChars) {
        this.setFilters(new InputFilter[]{new AllowedCharsFilter(this, allowedChars, forbiddenChars)});
    }

    public void setBold(boolean isBold) {
        // A null typeface counts as NORMAL. Only the BOLD bit changes, so ITALIC (2) plus bold
        // gives BOLD_ITALIC (3).
        int typefaceStyle = this.getTypeface() != null ? this.getTypeface().getStyle() : Typeface.NORMAL;
        if (isBold) {
            typefaceStyle |= Typeface.BOLD;
        }
        else {
            typefaceStyle &= ~Typeface.BOLD;
        }
        // The current typeface is recreated in the new style, so a cleared bit takes effect too.
        this.setTypeface(Typeface.create(this.getTypeface(), typefaceStyle), typefaceStyle);
    }

    /**
     * Mirrors setBold for the ITALIC bit; clearing italic from BOLD_ITALIC (3) leaves BOLD (1).
     */
    public void setItalic(boolean isItalic) {
        int typefaceStyle = this.getTypeface() != null ? this.getTypeface().getStyle() : Typeface.NORMAL;
        if (isItalic) {
            typefaceStyle |= Typeface.ITALIC;
        }
        else {
            typefaceStyle &= ~Typeface.ITALIC;
        }
        this.setTypeface(Typeface.create(this.getTypeface(), typefaceStyle), typefaceStyle);
    }

    public void setTextColor(String color) {
        this.setTextColor(Color.parseColor(color));
    }

    /**
     * Existing params must be LinearLayout params for the cast. When there are none, WRAP_CONTENT
     * params are created, so the weight can be set before the view joins a LinearLayout.
     */
    public void setWeight(float weight) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
        }
        layoutParams.weight = weight;
        this.setLayoutParams(layoutParams);
    }

    /**
     * Rounds to the nearest pixel: 10 dp at density 2.75 is 27.5 and becomes 28, and 0 stays 0.
     */
    private int dpToPx(int dp) {
        float density = getContext().getResources().getDisplayMetrics().density;
        return Math.round(dp * density);
    }

    /**
     * Overrides TextView.setWidth to change the layout width instead of a pixel width: -1 means
     * MATCH_PARENT, -2 means WRAP_CONTENT, and any other value is dp, so 100 at density 2 becomes
     * 200 px.
     */
    @Override
    public void setWidth(int width) {
        // MATCH_PARENT and WRAP_CONTENT equal -1 and -2, so those two inputs map straight onto the
        // constants, and other negative numbers go through dpToPx.
        int widthvalue=LinearLayout.LayoutParams.MATCH_PARENT;
        if (width!=-1){
            if (width==-2){
                widthvalue= LinearLayout.LayoutParams.WRAP_CONTENT;
            }else{
                widthvalue=dpToPx(width);
            }
        }
        ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
        // Without params, new LinearLayout params get WRAP_CONTENT height; existing params of any
        // type keep their height, and only the width changes.
        if (layoutParams == null) {
            layoutParams = new LinearLayout.LayoutParams(widthvalue, LinearLayout.LayoutParams.WRAP_CONTENT);
        } else {
            layoutParams.width = widthvalue;
        }
        this.setLayoutParams(layoutParams);
    }

    /**
     * Same rules as setWidth applied to the height; new params get WRAP_CONTENT width.
     */
    @Override
    public void setHeight(int height) {
        int heightvalue=LinearLayout.LayoutParams.MATCH_PARENT;
        if (height!=-1){
            if (height==-2){
                heightvalue=LinearLayout.LayoutParams.WRAP_CONTENT;
            }else{
                heightvalue=dpToPx(height);
            }
        }
        ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, heightvalue);
        } else {
            layoutParams.height = heightvalue;
        }
        this.setLayoutParams(layoutParams);
    }
}
