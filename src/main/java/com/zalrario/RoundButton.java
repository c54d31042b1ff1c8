/*
 * A Button drawn as a filled rounded rectangle with a theme ripple on top and a slight shrink
 * while pressed, whose look and layout Lua scripts adjust through string- and dp-based setters.
 * setOnClick and setOnLongClick wrap the Lua function in ClickDispatcher or LongClickDispatcher
 * with kind 0; those call back into dispatchClick and dispatchLongClick, which run the function
 * and show an AnnouncementPopup if it throws. Fill color and corner radius live in fields so
 * setBackGroundColor and setRadius can each rebuild the background while keeping the other value.
 */
package com.zalrario;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.Button;

import androidx.core.content.ContextCompat;

import com.milelia.AnnouncementPopup;

import org.luaj.vm2.LuaValue;

public final class RoundButton extends Button {
        
        /**
         * Every constructor ends in init, so the ripple foreground and rounded background exist
         * before any setter runs.
         */
        public RoundButton(final ButtonFunction buttonFunction,Context context) {
            super(context);
            this.buttonFunction = buttonFunction;
            init();
        
        }
        
        public RoundButton(final ButtonFunction buttonFunction,
            final android.content.Context context,
            final android.util.AttributeSet attributeSet) {
            super(context, attributeSet);
            this.buttonFunction = buttonFunction;
            init();
        }
        
        public RoundButton(final ButtonFunction buttonFunction,
            final android.content.Context context,
            final android.util.AttributeSet attributeSet,
            final int defStyleAttr) {
            super(context, attributeSet, defStyleAttr);
            this.buttonFunction = buttonFunction;
            init();
        }
        
        /**
         * Static entry point used by ClickDispatcher kind 0; it only forwards to the private
         * handler, which does not use the view argument.
         */
        public static void dispatchClick(RoundButton button, LuaValue function, android.view.View view) {
            button.handleClick(function,view);
        }
        
        
        /**
         * Static entry point used by LongClickDispatcher kind 0; its return value becomes the
         * listener's consumed flag.
         */
        public static boolean dispatchLongClick(RoundButton button, LuaValue function, android.view.View view) {
            return button.handleLongClick(function, view);
        }
        
    /**
     * Passed to setCornerRadius as is, so this radius is in pixels, not dp; 20 px at density 2.75
     * is about 7 dp.
     */
    private int borderRadius = 20;
    
    /**
     * Current fill color, read by every background rebuild so a radius change keeps the chosen
     * color.
     */
    private int backgroundColor = Color.parseColor("#50000000");
    
    private Paint paint;
    
    private RectF rectF;
    
    final ButtonFunction buttonFunction;
    
    /**
     * Same conversion as in ListLayout: at density 3, 5 dp gives 15, Math.round keeps 15, and
     * adding 0.5 then truncating returns 15.
     */
    private int dpToPx(int dps) {
        return (int)(0.5 + (Math.round((dps * getContext().getResources().getDisplayMetrics().density))));
        }
        
    private void handleClick(LuaValue function, android.view.View view) {
        try
            {
                // A Java null or any non-function Lua value such as nil is skipped, so the click
                // then does nothing.
                if (function != null && function.isfunction()) {
                    // The function gets no arguments; Lua errors arrive as LuaError, a
                    // RuntimeException, and land in the catch below.
                    function.call();
                }
            } catch (Exception error) {
            // Exceptions are shown in a popup rather than propagated out of the listener; Errors
            // such as StackOverflowError are not caught here.
            new AnnouncementPopup(getContext(), "函数异常", error.getMessage()).show();
            }
        }
          
    private boolean handleLongClick(LuaValue function, android.view.View view) {
        try
            {
                if (function != null && function.isfunction()) {
                    // Lua truthiness decides the result: nil and false give false, any other value
                    // gives true and marks the long press consumed, so Android does not also fire
                    // a click.
                    return function.call().toboolean();
                }
            } catch (Exception error) {
                new AnnouncementPopup(getContext(), "函数异常", error.getMessage()).show();
            }
        // Reached for a missing function or a failure, leaving the long press unconsumed.
        return false;
        }
        
    private void init()
        {
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            rectF = new RectF();
    
            android.util.TypedValue typedValue = new android.util.TypedValue();
            // The theme's selectableItemBackground supplies the ripple; it is set as the
            // foreground so it draws over the rounded fill instead of replacing it.
            getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, typedValue, true);
    
            Drawable rippleBackground = ContextCompat.getDrawable(getContext(), typedValue.resourceId);
    
            setForeground(rippleBackground);
    
    
    
            // 初始化背景
            GradientDrawable background = new GradientDrawable();
            // Initial fill uses the default color and radius fields; setBackGroundColor and
            // setRadius rebuild this same shape.
            background.setShape(GradientDrawable.RECTANGLE);
            background.setColor(backgroundColor);
            background.setCornerRadius(borderRadius);
            setBackground(background);
        }
        
        public void setMargin(int margin) {
            // Needs existing MarginLayoutParams, normally from a parent such as LinearLayout or
            // from setWidth or setHeight; otherwise it throws.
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

    
    @Override
    public boolean onTouchEvent(android.view.MotionEvent event)
        {
            // Only the press transitions are animated here; returning the superclass result keeps
            // Button's own press, click and long-click handling intact.
            switch (event.getAction()) {
                case android.view.MotionEvent.ACTION_UP:
                case android.view.MotionEvent.ACTION_CANCEL:
                    // 恢复动画
                    android.animation.ObjectAnimator shrinkX = android.animation.ObjectAnimator.ofFloat(this, "scaleX", 0.99f, 1.0f);
                    android.animation.ObjectAnimator shrinkY = android.animation.ObjectAnimator.ofFloat(this, "scaleY", 0.99f, 1.0f);
                    shrinkX.setDuration(100);
                    shrinkY.setDuration(100);

                    android.animation.AnimatorSet shrinkSet = new android.animation.AnimatorSet();
                    shrinkSet.playTogether(shrinkX, shrinkY);
                    shrinkSet.start();
                    break;

                case android.view.MotionEvent.ACTION_DOWN:
                    // 缩小动画
                    android.animation.ObjectAnimator scaleDownX = android.animation.ObjectAnimator.ofFloat(this, "scaleX", 1.0f, 0.99f);
                    android.animation.ObjectAnimator scaleDownY = android.animation.ObjectAnimator.ofFloat(this, "scaleY", 1.0f, 0.99f);
                    scaleDownX.setDuration(100);
                    scaleDownY.setDuration(100);

                    android.animation.AnimatorSet scaleDownSet = new android.animation.AnimatorSet();
                    scaleDownSet.playTogether(scaleDownX, scaleDownY);
                    scaleDownSet.start();
                    break;
            
            }

            return super.onTouchEvent(event);
        }
            
        /**
         * Parses first, so an unparseable string throws before the stored color changes; the new
         * drawable keeps the current borderRadius.
         */
        public void setBackGroundColor(String color) {
            backgroundColor = Color.parseColor(color);
            // 更新背景颜色
            GradientDrawable background = new GradientDrawable();
            background.setShape(GradientDrawable.RECTANGLE);
            background.setColor(backgroundColor);
            background.setCornerRadius(borderRadius);
            setBackground(background);
        }
        
        public void setBold(boolean bold) {
            int currentStyle = (getTypeface() != null) ? getTypeface().getStyle() : android.graphics.Typeface.NORMAL;
            // Style bits combine: current ITALIC (2) with bold true gives 2|1 = BOLD_ITALIC (3),
            // and bold false on 3 gives 3 & ~1 = 2, leaving italic in place.
            int resultStyle = bold ? (currentStyle | android.graphics.Typeface.BOLD) : (currentStyle & ~android.graphics.Typeface.BOLD);
            // Typeface.create with a null family falls back to the default family, which covers a
            // button with no typeface set.
            setTypeface(android.graphics.Typeface.create(getTypeface(), resultStyle), resultStyle);
        }
        
        public void setBottomMargin(int margin) {
            android.view.ViewGroup.MarginLayoutParams params = (android.view.ViewGroup.MarginLayoutParams)getLayoutParams();
            params.bottomMargin = dpToPx(margin);
            setLayoutParams(params);
        }
        
        public void setBottomPadding(int padding) {
            int px = dpToPx(padding);
            setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), px);
        }
        
        /**
         * Each letter present adds its flag regardless of order or repeats, so "LV" gives
         * LEFT|CENTER_VERTICAL; matching is case-sensitive, other characters are ignored and an
         * empty string yields 0.
         */
        public void setGravitys(String gravity) {
            int gravityFlags = 0;
            
            //left
            if (gravity.contains("L")) {
                gravityFlags |= Gravity.LEFT;
            }

            //right
            if (gravity.contains("R")) {
                gravityFlags |= Gravity.RIGHT;
            }
            
            //top
            if (gravity.contains("T")) {
                gravityFlags |= Gravity.TOP;
            }
            
            //bottom
            if (gravity.contains("B")) {
                gravityFlags |= Gravity.BOTTOM;
            }
            
            //center
            if (gravity.contains("C")) {
                gravityFlags |= Gravity.CENTER;
            }
            //vertical
            if (gravity.contains("V")) {
                gravityFlags |= Gravity.CENTER_VERTICAL;
            }
            //horizontal
            if (gravity.contains("H")) {
                gravityFlags |= Gravity.CENTER_HORIZONTAL;
            }

            setGravity(gravityFlags);
        }
        
        /**
         * Replaces TextView's pixel-height behaviour: instead of fixing the text height it writes
         * the converted value into the layout params, creating LinearLayout params with
         * wrap-content width if none exist.
         */
        @Override
        public void setHeight(int height) {
            int pixelHeight = (height == android.view.ViewGroup.LayoutParams.MATCH_PARENT) ? android.view.ViewGroup.LayoutParams.MATCH_PARENT : 
            ((height == android.view.ViewGroup.LayoutParams.WRAP_CONTENT) ? android.view.ViewGroup.LayoutParams.WRAP_CONTENT : 
            dpToPx(height));
            android.view.ViewGroup.LayoutParams params = getLayoutParams();

            if (params == null) {
                params = new android.widget.LinearLayout.LayoutParams(
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT, pixelHeight);
             } else {
                params.height = pixelHeight;
             }
            setLayoutParams(params);
        }
        
        /**
         * Same bit arithmetic as setBold with ITALIC (2): on a bold typeface (1), italic true
         * gives 3 and italic false gives 1.
         */
        public void setItalic(boolean italic) {
            int currentStyle = (getTypeface() != null) ? getTypeface().getStyle() : android.graphics.Typeface.NORMAL;
            int resultStyle = italic ? (currentStyle | android.graphics.Typeface.ITALIC) : (currentStyle & ~android.graphics.Typeface.ITALIC);
            setTypeface(android.graphics.Typeface.create(getTypeface(), resultStyle), resultStyle);
        }
        
        public void setLeftMargin(int margin) {
            android.view.ViewGroup.MarginLayoutParams params = (android.view.ViewGroup.MarginLayoutParams)getLayoutParams();
            params.leftMargin = dpToPx(margin);
            setLayoutParams(params);
        }
        
        public void setLeftPadding(int padding) {
            setPadding(dpToPx(padding), getPaddingTop(), getPaddingRight(), getPaddingBottom());
        }
        
        /**
         * Replaces any earlier click listener; the Lua function is kept in the dispatcher and runs
         * on each click.
         */
        public void setOnClick(LuaValue luaFunc) {
            setOnClickListener(new ClickDispatcher(RoundButton.this, 0, luaFunc));
        }
        
        /**
         * Replaces any earlier long-click listener; the dispatcher's argument order differs from
         * ClickDispatcher, with the kind last.
         */
        public void setOnLongClick(LuaValue luaFunc) {
            setOnLongClickListener(new LongClickDispatcher(RoundButton.this, luaFunc,0));
        }
        
        public void setPadding(int padding) {
            setPadding(dpToPx(padding), dpToPx(padding), dpToPx(padding), dpToPx(padding));
        }

    //设置圆角半径
    public void setRadius(int radius) {
        // Stored first so later color changes rebuild with it; the value is pixels, so 20 gives 20
        // px corners at any density.
        this.borderRadius = radius;
        // 更新背景圆角
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.RECTANGLE);
        background.setColor(backgroundColor);
        background.setCornerRadius(borderRadius);
        setBackground(background);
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

    /**
     * String overload over TextView's int setTextColor; parsing rules and the exception on bad
     * input come from Color.parseColor.
     */
    public void setTextColor(String color) {
        setTextColor(Color.parseColor(color));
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
     * Casts to LinearLayout params, so it throws ClassCastException under any other params type;
     * without params it creates wrap-content ones before setting the weight.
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
     * Overrides TextView's setWidth the same way setHeight does: at density 3, 40 dp becomes 120
     * px in params.width, while the two special constants pass through.
     */
    @Override
    public void setWidth(int width) {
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
