// Stand-in for com.lihang.ShadowLayout, which no registry here serves (see the class comment).
package com.lihang;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.FrameLayout;

/**
 * Stand-in for com.lihang.ShadowLayout (lihangleo2's ShadowLayout, served only from JitPack): a
 * FrameLayout that paints a rounded card in its layout background colour (by default the theme's
 * window background) with a soft shadow of the given colour around it. The shadow takes
 * shadowLimit pixels on every side, kept free of children by padding. Only the members the app
 * calls are here.
 */
public class ShadowLayout extends FrameLayout {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF card = new RectF();
    private final float cornerRadius;
    private int shadowLimit;
    private int shadowColor = Color.parseColor("#2a000000");
    private int layoutBackground = Color.WHITE;

    public ShadowLayout(Context context) {
        this(context, null);
    }

    public ShadowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShadowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        cornerRadius = 4 * context.getResources().getDisplayMetrics().density;
        // the card takes the theme's window background colour unless one is set
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.colorBackground, value, true)
                && value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            layoutBackground = value.data;
        }
        // the shadow is painted by this view itself, outside the card
        setWillNotDraw(false);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    /** Sets how far in pixels the shadow reaches out from the card. */
    public void setShadowLimit(int shadowLimit) {
        this.shadowLimit = Math.max(0, shadowLimit);
        setPadding(this.shadowLimit, this.shadowLimit, this.shadowLimit, this.shadowLimit);
        invalidate();
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
        invalidate();
    }

    /** Sets the card's fill colour. */
    public void setLayoutBackground(int color) {
        this.layoutBackground = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        card.set(shadowLimit, shadowLimit, getWidth() - shadowLimit, getHeight() - shadowLimit);
        paint.setColor(layoutBackground);
        if (shadowLimit > 0) {
            paint.setShadowLayer(shadowLimit, 0, 0, shadowColor);
        } else {
            paint.clearShadowLayer();
        }
        canvas.drawRoundRect(card, cornerRadius, cornerRadius, paint);
        super.onDraw(canvas);
    }
}
