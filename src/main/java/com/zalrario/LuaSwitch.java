/*
 * Wraps an Android Switch so Lua scripts can style it and react to clicks, long clicks and
 * checked-state changes. The SwitchCheckedListener installed by init reads the func field and the
 * four saved color strings on every toggle. So setOnCheckedChange only stores the Lua function,
 * and each color setter saves its string and paints it right away only when the current state
 * matches. Thumb and track colors are applied as SRC_IN color filters on the existing drawables.
 * Size, padding and margin setters take dp and convert them with dpToPx.
 */
package com.zalrario;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.welrelio.TextUtil;
import com.milelia.AnnouncementPopup;
import org.luaj.vm2.LuaValue;

public final class LuaSwitch extends Switch {
    /**
     * Checked-change function read by SwitchCheckedListener on each toggle and called with the new
     * state as a Lua boolean; it stays null until setOnCheckedChange is called.
     */
    LuaValue func;
    final SwitchFactory factory;
    /**
     * The four color strings start empty, and an empty string means no color is set for that
     * state, so the listener skips it.
     */
    String onTrackColor = "";// 保存激活状态下的轨道颜色
    String onThumbColor = "";// 保存激活状态下的滑块颜色
    String offTrackColor = "";// 保存非激活状态下的轨道颜色
    String offThumbColor = "";// 保存非激活状态下的滑块颜色

    public LuaSwitch(SwitchFactory factory, Context context) {
        super(context);
        this.factory = factory;
        init();
    }

    public LuaSwitch(SwitchFactory factory, Context context, AttributeSet attrs) {
        super(context, attrs);
        this.factory = factory;
        init();
    }

    public LuaSwitch(SwitchFactory factory, Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.factory = factory;
        init();
    }

    // ========== 初始化 ==========
    private void init() {
        // Installed once at construction, so saved colors are re-applied on every toggle;
        // replacing this listener would stop both the Lua callback and the color switching.
        setOnCheckedChangeListener(new SwitchCheckedListener(this));
    }

    // ========== 事件调度 ==========
    public static void dispatchClick(LuaSwitch view, LuaValue fn, View v) {
        // Runs fn on the given switch; on failure the popup uses that switch's Context, not v's.
        view.handleClick(fn, v);
    }

    private void handleClick(LuaValue fn, View v) {
        try {
            // Unlike LuaEditText, a non-function value such as a string or table is skipped
            // instead of called.
            if (fn != null && fn.isfunction()) {
                fn.call();
            }
        }
        catch (Exception e) {
            new AnnouncementPopup(getContext(), "\u51fd\u6570\u5f02\u5e38", e.getMessage()).show();
        }
    }

    public static boolean dispatchLongClick(LuaSwitch view, LuaValue fn, View v) {
        return view.handleLongClick(fn, v);
    }

    private boolean handleLongClick(LuaValue fn, View v) {
        try {
            if (fn != null && fn.isfunction()) {
                // toboolean maps nil and false to false and every other value to true.
                return fn.call().toboolean();
            }
        }
        catch (Exception e) {
            // An error shows a popup and then falls through to false, the same result as a null or
            // non-function value.
            new AnnouncementPopup(getContext(), "\u51fd\u6570\u5f02\u5e38", e.getMessage()).show();
        }
        return false;
    }

    // ========== Setter 方法 ==========
    public void setGravitys(String gravity) {
        // Same letter rules as in LuaEditText: case-sensitive letters, ORed together, with no
        // match giving 0.
        int gravityValue = 0;
        if (gravity.contains("L")) gravityValue |= Gravity.LEFT;
        if (gravity.contains("R")) gravityValue |= Gravity.RIGHT;
        if (gravity.contains("T")) gravityValue |= Gravity.TOP;
        if (gravity.contains("B")) gravityValue |= Gravity.BOTTOM;
        if (gravity.contains("C")) gravityValue |= Gravity.CENTER;
        if (gravity.contains("V")) gravityValue |= Gravity.CENTER_VERTICAL;
        if (gravity.contains("H")) gravityValue |= Gravity.CENTER_HORIZONTAL;
        setGravity(gravityValue);
    }

    public void setOnClick(LuaValue func) {
        this.setOnClickListener(new ClickDispatcher(this, 3, func));
    }

    public void setOnCheckedChange(LuaValue func) {
        // Only stores the function, which the listener from init calls, so a later call swaps the
        // function without adding a listener.
        this.func = func;
    }

    public void setOnLongClick(LuaValue func) {
        this.setOnLongClickListener(new LongClickDispatcher(this, func, 3));
    }

    public void setPadding(int padding) {
        // One conversion, used on all four sides, e.g. 12 dp at density 1.5 gives 18 px each.
        int paddingPx = dpToPx(padding);
        this.setPadding(paddingPx, paddingPx, paddingPx, paddingPx);
    }

    public void setTopPadding(int topPadding) {
        int topPaddingPx = dpToPx(topPadding);
        // Keeps the other three paddings, already in px, unchanged.
        this.setPadding(this.getPaddingLeft(), topPaddingPx, this.getPaddingRight(), this.getPaddingBottom());
    }

    public void setLeftPadding(int leftPadding) {
        int leftPaddingPx = dpToPx(leftPadding);
        setPadding(leftPaddingPx, this.getPaddingTop(), this.getPaddingRight(), this.getPaddingBottom());
    }

    public void setRightPadding(int rightPadding) {
        int rightPaddingPx = dpToPx(rightPadding);
        this.setPadding(this.getPaddingLeft(), this.getPaddingTop(), rightPaddingPx, this.getPaddingBottom());
    }

    public void setBottomPadding(int bottomPadding) {
        int bottomPaddingPx = dpToPx(bottomPadding);
        this.setPadding(this.getPaddingLeft(), this.getPaddingTop(), this.getPaddingRight(), bottomPaddingPx);
    }

    public void setMargin(int margin) {
        // Requires existing MarginLayoutParams: null params throw and params of another type fail
        // the cast.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) this.getLayoutParams();
        int pixelValue = dpToPx(margin);
        layoutParams.setMargins(pixelValue, pixelValue, pixelValue, pixelValue);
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
     * Order is left, top, right, bottom, each in dp.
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

    public void setBackGroundColor(String color) {
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
        this.setBackgroundColor(Color.parseColor(color));
    }

    /**
     * Always saves the string, but paints it now only while checked and only if TextUtil.isColor
     * accepts it; otherwise the listener paints it the next time the switch turns on.
     */
    public void setOnThumbColor(String color) {
        this.onThumbColor = color;// 保存颜色
        if (isChecked()) {// 当开关打开时
            if (TextUtil.isColor(color)) {// 颜色有效时设置颜色
                this.setThumbColor(color);
            }
        }
    }

    public void setOnTrackColor(String color) {
        this.onTrackColor = color;// 保存颜色
        if (isChecked()) {// 当开关打开时
            if (TextUtil.isColor(color)) {// 颜色有效时设置颜色
                this.setTrackColor(color);
            }
        }
    }

    /**
     * The off setters mirror the on ones: an off thumb color set on a checked switch shows nothing
     * until the switch is turned off.
     */
    public void setOffThumbColor(String color) {
        this.offThumbColor = color;// 保存颜色
        if (!isChecked()) {// 当开关关闭时
            if (TextUtil.isColor(color)) {// 颜色有效时设置颜色
                this.setThumbColor(color);
            }
        }
    }

    public void setOffTrackColor(String color) {
        this.offTrackColor = color;// 保存颜色
        if (!isChecked()) {// 当开关关闭时
            if (TextUtil.isColor(color)) {// 颜色有效时设置颜色
                this.setTrackColor(color);
            }
        }
    }

    /**
     * No validation happens here, so an unparsable string throws from Color.parseColor; with no
     * track drawable the call does nothing.
     */
    public void setTrackColor(String color) {// 设置轨道颜色
        Drawable trackDrawable = this.getTrackDrawable();
        if (trackDrawable != null) {
            trackDrawable.mutate();// 使用 mutate() 避免影响其他使用相同 Drawable 的 Switch
            // SRC_IN keeps the drawable's shape and alpha but fills every visible pixel with the
            // one given color.
            trackDrawable.setColorFilter(Color.parseColor(color), PorterDuff.Mode.SRC_IN);
            this.setTrackDrawable(trackDrawable);
        }
    }

    public void setThumbColor(String color) {// 设置滑块颜色

        Drawable thumbDrawable = this.getThumbDrawable();
        if (thumbDrawable != null) {
            thumbDrawable.mutate();// 使用 mutate() 避免影响其他使用相同 Drawable 的 Switch
            thumbDrawable.setColorFilter(Color.parseColor(color), PorterDuff.Mode.SRC_IN);
            // Setting the same drawable back makes the switch pick up the filtered drawable.
            this.setThumbDrawable(thumbDrawable);
        }
    }

    public void setWeight(float weight) {
        // Existing params must be LinearLayout params; when there are none, WRAP_CONTENT params
        // are created so weight can be set early.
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

    // ========== 工具方法 ==========
    private int dpToPx(int dp) {
        // Rounds dp times density to the nearest pixel: 10 dp at density 2.75 is 27.5 and becomes
        // 28.
        float density = getContext().getResources().getDisplayMetrics().density;
        return Math.round(dp * density);
    }

    /**
     * Sets the layout width, not a pixel width: -1 gives MATCH_PARENT, -2 gives WRAP_CONTENT, and
     * other values are dp.
     */
    @Override
    public void setWidth(int width) {
        int widthvalue = LinearLayout.LayoutParams.MATCH_PARENT;
        if (width != -1) {
            if (width == -2) {
                widthvalue = LinearLayout.LayoutParams.WRAP_CONTENT;
            }
            else {
                widthvalue = dpToPx(width);
            }
        }
        ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
        // New LinearLayout params get WRAP_CONTENT height; existing params keep theirs.
        if (layoutParams == null) {
            layoutParams = new LinearLayout.LayoutParams(widthvalue, LinearLayout.LayoutParams.WRAP_CONTENT);
        }
        else {
            layoutParams.width = widthvalue;
        }
        this.setLayoutParams(layoutParams);
    }

    /**
     * Same rules as setWidth applied to the height; new params get WRAP_CONTENT width.
     */
    @Override
    public void setHeight(int height) {
        int heightvalue = LinearLayout.LayoutParams.MATCH_PARENT;
        if (height != -1) {
            if (height == -2) {
                heightvalue = LinearLayout.LayoutParams.WRAP_CONTENT;
            }
            else {
                heightvalue = dpToPx(height);
            }
        }
        ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, heightvalue);
        }
        else {
            layoutParams.height = heightvalue;
        }
        this.setLayoutParams(layoutParams);
    }
}
